/*
 * Connects a TutorApplyActivity to its form layout. The constructor finds each required view by
 * resource id and writes it into the activity's fields. It wires five debounced click listeners,
 * and all of them forward to the same onClick(View) handler. Text inputs, the toast text and the
 * check boxes get no listeners, so the activity reads their state instead of being notified.
 * unbind may run only once; it nulls every bound field and detaches the five listeners through the
 * view references this binding kept.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class TutorApplyActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and a null value means the bindings were already cleared.
     */
    private TutorApplyActivity target;

    /**
     * Views that received click listeners, kept only so unbind can detach them. Each is set once
     * in the constructor.
     */
    private View viewMailingAddress;
    private View viewCurrentOccupation;
    private View viewExpertiseAreas;
    private View viewBtnSubmit;
    private View viewTutorAgreement;

    /**
     * A missing id, or a view of another type, makes the lookup throw IllegalStateException naming
     * the quoted field. Layout edits to these ids therefore fail at bind time.
     */
    public TutorApplyActivity_ViewBinding(final TutorApplyActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.mailing_address_go_tv, "field 'mailingAddresTv' and method 'onClick'");
        target.mailingAddresTv = Utils.castView(view, R.id.mailing_address_go_tv, "field 'mailingAddresTv'", TextView.class);
        viewMailingAddress = view;
        // All five listeners call onClick with the tapped view, so the activity must tell them
        // apart by that view. Debouncing ignores repeated taps until the main thread runs the
        // re-enable step posted after a tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.current_occupation_go_tv, "field 'currentOccupationTv' and method 'onClick'");
        target.currentOccupationTv = Utils.castView(view, R.id.current_occupation_go_tv, "field 'currentOccupationTv'", TextView.class);
        viewCurrentOccupation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.expertise_areas_go_tv, "field 'expertiseAreasTv' and method 'onClick'");
        target.expertiseAreasTv = Utils.castView(view, R.id.expertise_areas_go_tv, "field 'expertiseAreasTv'", TextView.class);
        viewExpertiseAreas = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        viewBtnSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here through agreeCb the views are bound for reading only. Tapping a check box
        // changes its checked state without notifying this class.
        target.idCardEt = Utils.findRequiredViewAsType(source, R.id.id_card_et, "field 'idCardEt'", EditText.class);
        target.toastTv = Utils.findRequiredViewAsType(source, R.id.toast_tv, "field 'toastTv'", TextView.class);
        target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
        target.addressEt = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'addressEt'", EditText.class);
        target.personalSkillsEt = Utils.findRequiredViewAsType(source, R.id.personal_skills_et, "field 'personalSkillsEt'", EditText.class);
        target.contractInstructionTv = Utils.findRequiredViewAsType(source, R.id.contract_instruction_tv, "field 'contractInstructionTv'", TextView.class);
        target.sexTv = Utils.findRequiredViewAsType(source, R.id.sex_go_tv, "field 'sexTv'", TextView.class);
        target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_go_tv, "field 'ageTv'", TextView.class);
        target.actualNameEt = Utils.findRequiredViewAsType(source, R.id.actual_name_et, "field 'actualNameEt'", EditText.class);
        target.weixinCb = Utils.findRequiredViewAsType(source, R.id.weixin_cb, "field 'weixinCb'", CheckBox.class);
        target.phoneCb = Utils.findRequiredViewAsType(source, R.id.phone_cb, "field 'phoneCb'", CheckBox.class);
        target.qqCb = Utils.findRequiredViewAsType(source, R.id.qq_cb, "field 'qqCb'", CheckBox.class);
        target.emailCb = Utils.findRequiredViewAsType(source, R.id.email_cb, "field 'emailCb'", CheckBox.class);
        target.weixinEt = Utils.findRequiredViewAsType(source, R.id.weixin_et, "field 'weixinEt'", EditText.class);
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
        target.qqEt = Utils.findRequiredViewAsType(source, R.id.qq_et, "field 'qqEt'", EditText.class);
        target.agreeCb = Utils.findRequiredViewAsType(source, R.id.agree_cb, "field 'agreeCb'", CheckBox.class);
        // The agreement text is clickable on its own, apart from agreeCb. Tapping the text goes to
        // onClick, while toggling the box does not.
        view = Utils.findRequiredView(source, R.id.tutor_agreement_rtv, "field 'tutorAgreeRtv' and method 'onClick'");
        target.tutorAgreeRtv = Utils.castView(view, R.id.tutor_agreement_rtv, "field 'tutorAgreeRtv'", TextView.class);
        viewTutorAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TutorApplyActivity target = this.target;
        // target is copied to a local and cleared first, so calling unbind twice throws instead of
        // repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's field references are null, so activity code that runs after
        // unbind must not dereference them.
        target.mailingAddresTv = null;
        target.currentOccupationTv = null;
        target.expertiseAreasTv = null;
        target.btnSubmit = null;
        target.idCardEt = null;
        target.toastTv = null;
        target.emailEt = null;
        target.addressEt = null;
        target.personalSkillsEt = null;
        target.contractInstructionTv = null;
        target.sexTv = null;
        target.ageTv = null;
        target.actualNameEt = null;
        target.weixinCb = null;
        target.phoneCb = null;
        target.qqCb = null;
        target.emailCb = null;
        target.weixinEt = null;
        target.phoneEt = null;
        target.qqEt = null;
        target.agreeCb = null;
        target.tutorAgreeRtv = null;

        // Detaching the listeners stops late taps from reaching the activity and releases each
        // listener's captured reference to it.
        viewMailingAddress.setOnClickListener(null);
        viewMailingAddress = null;
        viewCurrentOccupation.setOnClickListener(null);
        viewCurrentOccupation = null;
        viewExpertiseAreas.setOnClickListener(null);
        viewExpertiseAreas = null;
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
        viewTutorAgreement.setOnClickListener(null);
        viewTutorAgreement = null;
    }
}
