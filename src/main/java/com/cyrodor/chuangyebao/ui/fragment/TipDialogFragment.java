/*
 * Asks the user to confirm an action on a project. newInstance puts the project and tip type into
 * the arguments, onCreate reads them back, and onCreateDialog shows text chosen by the type. On
 * confirm it passes the project to the host activity's onTip.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;

public class TipDialogFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String OBJECT_INFO = "OBJECT_INFO";

    private static final String TIP_TYPE = "TIP_TYPE";

    private TextView tvTipContent;

    private int type;

    ProjectItemInfo info;

    //回调
    public interface onTipListener {
        public void onTip(ProjectItemInfo info);
    }

    /**
     * 提示框
     *
     * @param projectItemInfo
     * @param type            1 待删除 2 待退出
     */
    public static TipDialogFragment newInstance(ProjectItemInfo projectItemInfo, int type) {
        TipDialogFragment reportDialogFragment = new TipDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(OBJECT_INFO, projectItemInfo);
        bundle.putInt(TIP_TYPE, type);
        reportDialogFragment.setArguments(bundle);
        return reportDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments lets the values survive when the system re-creates the
        // fragment through its no-argument constructor.
        this.info = (ProjectItemInfo) getArguments().getSerializable(OBJECT_INFO);
        this.type = getArguments().getInt(TIP_TYPE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_tip, null);
        tvTipContent = (TextView) view.findViewById(R.id.tv_tip_content);
        // Type 1 shows the delete prompt and type 2 the quit prompt; other values keep the
        // layout's own text.
        switch (type) {
            case 1:
                tvTipContent.setText(R.string.to_delete);
                break;
            case 2:
                tvTipContent.setText(R.string.to_quit);
                break;
            default:
                break;
        }

        // Cancel has no listener and only closes. Confirm casts the host activity, so the activity
        // must implement onTipListener or a ClassCastException is thrown.
        builder.setView(view).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((onTipListener) getActivity()).onTip(info);
            }
        }).setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

}
