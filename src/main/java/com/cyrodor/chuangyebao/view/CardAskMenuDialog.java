/*
 * Builds a popup action menu with two icon menus, one for cards and one for questions, and shows
 * only the one matching the type string passed in. onCreate sets the layout first. initCardView
 * and initQuestionView then look up every button and attach a top icon to each. Only after that is
 * the visibility of the two FlowLayout containers chosen. With the one-argument constructor the
 * type stays null, so neither branch runs and both menus keep the visibility the layout gives
 * them.
 */
package com.cyrodor.chuangyebao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.DensityUtil;

public class CardAskMenuDialog extends Dialog{

	private Context context;
	/**
	 * Checked against "card" and "question"; any other value, null included, leaves both menus as
	 * the layout defines them.
	 */
	private String type;
	private TextView mCollect;
	private TextView mComment;
	private TextView mDel;
	private TextView mReport;
	private FlowLayout mCardMenu;
	private TextView mAdopt;
	private TextView mQuestionClosely;
	private TextView mQuestionDel;
	private TextView mQuestionReport;
	private FlowLayout mQuestionMenu;

	private TextView mCardEdit;

	private TextView mQuestionEdit;

	public CardAskMenuDialog(Context context){
        super(context);
        this.context = context;
    }

    public CardAskMenuDialog(Context context, int theme,String type){
        super(context, theme);
        this.context = context;
        this.type = type;
    }

    /**
     * Must run after setContentView, because findViewById searches the dialog's content. Each
     * drawable gets DensityUtil.dip2px(context, 50) as both width and height, because
     * setCompoundDrawables draws with the bounds already set on the drawable.
     */
    private void initCardView(){
    	mCardMenu = (FlowLayout) findViewById(R.id.ll_card_menu);
    	mCollect = (TextView) findViewById(R.id.collect);
    	mComment = (TextView) findViewById(R.id.comment);
    	mDel = (TextView) findViewById(R.id.del);
    	mReport = (TextView) findViewById(R.id.report);
    	mCardEdit = (TextView) findViewById(R.id.card_edit);
    	Drawable collect = context.getResources().getDrawable(R.drawable.menu_collect);
    	collect.setBounds(0, 0, DensityUtil.dip2px(context, 50.0F),DensityUtil.dip2px(context, 50.0F));
    	// Putting the drawable in the second slot places the icon above the text.
    	mCollect.setCompoundDrawables(null, collect, null, null);
    	Drawable comment = context.getResources().getDrawable(R.drawable.menu_comment);
    	comment.setBounds(0, 0,DensityUtil.dip2px(context, 50.0F), DensityUtil.dip2px(context, 50.0F));
    	mComment.setCompoundDrawables(null, comment, null, null);
    	Drawable del = context.getResources().getDrawable(R.drawable.menu_del);
    	del.setBounds(0, 0, DensityUtil.dip2px(context, 50.0F),DensityUtil.dip2px(context, 50.0F));
    	mDel.setCompoundDrawables(null, del, null, null);
    	Drawable report = context.getResources().getDrawable(R.drawable.menu_report);
    	report.setBounds(0, 0,DensityUtil.dip2px(context, 50.0F), DensityUtil.dip2px(context, 50.0F));
    	mReport.setCompoundDrawables(null, report, null, null);
    	Drawable edit = context.getResources().getDrawable(R.drawable.card_detail_edit);
    	edit.setBounds(0, 0, DensityUtil.dip2px(context, 50.0F),DensityUtil.dip2px(context, 50.0F));
    	mCardEdit.setCompoundDrawables(null, edit, null, null);
    }
    
    /**
     * Same steps as initCardView for the question buttons. Adopt, follow-up question, delete and
     * report reuse the card menu's collect, comment, delete and report icons; edit gets its own
     * question icon.
     */
    private void initQuestionView(){
    	mQuestionMenu = (FlowLayout) findViewById(R.id.ll_question_menu);
    	mAdopt = (TextView) findViewById(R.id.adopt);
    	mQuestionClosely = (TextView) findViewById(R.id.question_closely);
    	mQuestionDel = (TextView) findViewById(R.id.question_delete);
    	mQuestionReport = (TextView) findViewById(R.id.question_report);
    	mQuestionEdit = (TextView) findViewById(R.id.question_edit);
    	Drawable collect = context.getResources().getDrawable(R.drawable.menu_collect);
    	collect.setBounds(0, 0, DensityUtil.dip2px(context, 50.0F),DensityUtil.dip2px(context, 50.0F));
    	mAdopt.setCompoundDrawables(null, collect, null, null);
    	Drawable comment = context.getResources().getDrawable(R.drawable.menu_comment);
    	comment.setBounds(0, 0, DensityUtil.dip2px(context, 50.0F),DensityUtil.dip2px(context, 50.0F));
    	mQuestionClosely.setCompoundDrawables(null, comment, null, null);
    	Drawable del = context.getResources().getDrawable(R.drawable.menu_del);
    	del.setBounds(0, 0, DensityUtil.dip2px(context, 50.0F),DensityUtil.dip2px(context, 50.0F));
    	mQuestionDel.setCompoundDrawables(null, del, null, null);
    	Drawable report = context.getResources().getDrawable(R.drawable.menu_report);
    	report.setBounds(0, 0, DensityUtil.dip2px(context, 50.0F),DensityUtil.dip2px(context, 50.0F));
    	mQuestionReport.setCompoundDrawables(null, report, null, null);
    	Drawable edit = context.getResources().getDrawable(R.drawable.question_detail_edit);
    	edit.setBounds(0, 0, DensityUtil.dip2px(context, 50.0F),DensityUtil.dip2px(context, 50.0F));
    	mQuestionEdit.setCompoundDrawables(null, edit, null, null);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_ask_menu);
        // Both menus are initialized whatever the type, so both sets of views must exist in the
        // layout. Any exception here is printed and the dialog still shows, with whatever
        // visibility had been set before it was thrown.
        try {
        	initCardView();
        	initQuestionView();
			if ("card".equals(type)) {
				mCardMenu.setVisibility(View.VISIBLE);
				mQuestionMenu.setVisibility(View.GONE);
			}else if ("question".equals(type)) {
				mCardMenu.setVisibility(View.GONE);
				mQuestionMenu.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
