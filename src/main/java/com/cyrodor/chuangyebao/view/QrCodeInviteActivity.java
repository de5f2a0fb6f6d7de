/*
 * Shows a QR code invite image with the experience and points rewards for inviting. A menu entry
 * opens the rules page. The image location and the two numbers arrive as keys p0 to p2, read from
 * saved state or intent extras and saved back the same way. Tapping the image area saves the
 * loaded QR bitmap to the gallery.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;

public class QrCodeInviteActivity extends ActionbarActivity {
    @BindView(R.id.qr_code_iv)
    ImageView qrCodeIv;
    @BindView(R.id.experience_num_tv)
    TextView experienceTv;
    @BindView(R.id.integral_num_tv)
    TextView integralTv;

    private String qrContent;

    private int experienceNum;
    private int integralNum;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_qr_code_invite;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.QR_code_invite);
        // Saved state wins over intent extras; with neither, the reads below give a null image
        // location and zero for both numbers.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() == null)
                savedInstanceState = new Bundle();
            else
                savedInstanceState = getIntent().getExtras();
        }
        qrContent = savedInstanceState.getString("p0");
        experienceNum = savedInstanceState.getInt("p1");
        integralNum = savedInstanceState.getInt("p2");
        ImageLoader.loadImage(this, qrContent, qrCodeIv);
        // 邀请好友
        addMenuText(R.string.rule, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advance(WebActivity.class, getResources().getString(R.string.invite_friends), "https://w.portal.example/invite/");
            }
        });
        // Rewards show with a leading plus, so 50 displays as "+50".
        integralTv.setText("+" + integralNum);
        experienceTv.setText("+" + experienceNum);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys initView reads, so the values survive recreation.
        super.onSaveInstanceState(outState);
        outState.putString("p0", qrContent);
        outState.putInt("p1", experienceNum);
        outState.putInt("p2", integralNum);
    }

    @OnClick({R.id.shape_view})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shape_view:
                // Only a BitmapDrawable exposes a bitmap to save, so the tap does nothing until
                // the image has loaded as one.
                if (!(qrCodeIv.getDrawable() instanceof BitmapDrawable))
                    break;
                Bitmap bitmap = ((BitmapDrawable) qrCodeIv.getDrawable()).getBitmap();
                FeedItemBinder.saveBitmapToGallery(mContext,bitmap);
                break;
        }
    }
}
