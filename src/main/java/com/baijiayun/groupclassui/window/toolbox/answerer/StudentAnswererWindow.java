/*
 * Shows a student's answer sheet in a floating window, lets the student pick options and submit or
 * revise, and then shows the result. A StudentAnswererPresenter built in the constructor holds the
 * answer model and drives the view through the contract callbacks. initView builds the answering
 * layout; onReset, doOnClose, timeDown and timeDownClose update it; onShowAnswer swaps it for the
 * result layout. Option clicks flip isActive on the shared option models and push the list through
 * a stored emitter, which keeps the submit button's enabled state in line with the selection. All
 * Rx subscriptions go into one CompositeDisposable, which onDestroy disposes.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class StudentAnswererWindow extends BaseWindow implements StudentAnswererContract.View{
    /**
     * Used to inflate layouts, read strings and convert dp to px throughout the window.
     */
    private Context context;
    private StudentAnswererContract.Presenter presenter;

    /**
     * Null until initView runs, so onReset, doOnClose and timeDownClose rely on initView having
     * been called first.
     */
    private QueryPlus answererQuery;//答题器布局，以 answerer 开头
    private QueryPlus showAnswerQuery;// 答题结束后显示答题结果的布局，以 showAnswer 开头

    //答题截至倒计时提示
    private TextView tvEndTimeTip;
    //答题器说明
    private TextView tvRemark;

    //选择框监听器
    private OptionClickListener clickListener;
    //选项变化的发射器
    private ObservableEmitter<List<LPAnswerSheetOptionModel>> emitter;
    private TextView tvSubmit;// 提交按钮
    //提交按钮是否可以提交
    private boolean canSubmit = true;
    private CompositeDisposable disposables;

    /**
     * The model is handed to the presenter before setBasePresenter, so the presenter already holds
     * the data when the base window starts using it.
     */
    public StudentAnswererWindow(Context context, LPAnswerModel answerModel) {
        super(context);
        this.context = context;

        disposables = new CompositeDisposable();
        presenter = new StudentAnswererPresenter(this);
        presenter.setAnswererDatas(answerModel);
        setBasePresenter(presenter);
        setAllowTouch(true);
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflates only the outer frame; initView and onShowAnswer replace whatever sits inside
        // ll_container.
        return View.inflate(context,R.layout.window_answerer,null);
    }

    @Override
    public void onDestroy() {
        // Disposes the click and selection subscriptions before base teardown so no callback
        // touches views of a destroyed window.
        LPRxUtils.dispose(disposables);
        super.onDestroy();
    }

    @Override
    public void setPresenter(StudentAnswererContract.Presenter presenter) {

    }

    @Override
    public void initView(LPAnswerModel answererModel) {
        // Starts every fresh build in "submit" mode, matching the submit label in the new layout.
        canSubmit = true;
        //隐藏 info 中的关闭图标
        $.id(R.id.iv_close).invisible();
        LinearLayout llRoot = (LinearLayout) $.id(R.id.ll_container).view();
        // Clears any earlier content so repeated calls do not stack layouts.
        llRoot.removeAllViews();
        View viewRoot = View.inflate(context,R.layout.window_answerer_student,null);
        answererQuery = QueryPlus.with(viewRoot);
        llRoot.addView(viewRoot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout llOptions = (LinearLayout) answererQuery.id(R.id.ll_options_container).view();
        tvSubmit = (TextView) answererQuery.id(R.id.tv_submit).view();
        // throttleFirst drops taps within 500 ms of an accepted one, so a double tap cannot submit
        // and then immediately flip into modify mode.
        disposables.add(answererQuery.id(R.id.tv_submit).clicks()
                .throttleFirst(500,TimeUnit.MILLISECONDS,Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    //可以提交
                    if (canSubmit) {
                        //提交答案
                        if (presenter.submitAnswers()) {
                            // On success the button turns into "modify" and the option views are
                            // disabled so the submitted answer cannot change unnoticed.
                            Toast.makeText(context, getString(R.string.interactive_class_answerer_submit_success), Toast.LENGTH_SHORT).show();
                            //置灰选项，提交按钮文字变成修改
                            tvSubmit.setText(getString(R.string.interactive_class_answerer_modify));
                            canSubmit = false;
                            //设置所有选项不可点击
                            setClickable(llOptions, false);
                        } else {
                            // On failure canSubmit stays true and the options stay enabled, so the
                            // student can simply tap submit again.
                            Toast.makeText(context, getString(R.string.interactive_class_answerer_submit_fail), Toast.LENGTH_SHORT).show();
                            LPLogger.w("submit onError");
                        }
                    } else {//点击修改按钮
                        // Modify mode: the presenter resets the answers and the options are
                        // unlocked for a new selection.
                        canSubmit = true;
                        //重置答案
                        presenter.reset();
                        //设置所有选项允许点击
                        setClickable(llOptions, true);
                        tvSubmit.setText(getString(R.string.interactive_class_answerer_submit));
                    }
                }));

        //至少有一个选项选中时才可提交
        disposables.add(Observable.create((ObservableEmitter<List<LPAnswerSheetOptionModel>> emitter) -> {
            // Storing the emitter here is what lets option clicks feed this stream; the first
            // onNext evaluates the model's initial selection.
            this.emitter = emitter;
            emitter.onNext(answererModel.options);
        }).observeOn(AndroidSchedulers.mainThread())
        .filter(options -> {
            // Rows pass the filter only when the button has to change. With a selection, a
            // disabled button passes and the subscriber enables it.
            for (LPAnswerSheetOptionModel option : options) {
                if (option.isActive) {
                    //如果提交按钮禁用，当前条件满足需要使提交按钮可用
                    return !tvSubmit.isEnabled();
                }
            }
            //如果提交按钮可用，当前条件不满足需要使提交按钮禁用
            tvSubmit.setEnabled(!canSubmit);
            // With no selection the button is set to !canSubmit: disabled in submit mode, enabled
            // in modify mode, so modifying can still be toggled back.
            return false;
        }).subscribe(options -> {
            tvSubmit.setEnabled(true);
        }));

        tvEndTimeTip = (TextView) viewRoot.findViewById(R.id.tv_endtime_tip);
        tvRemark = (TextView) viewRoot.findViewById(R.id.tv_remark);
        // The remark row is hidden when the description is empty, so no blank line is left.
        tvRemark.setVisibility(TextUtils.isEmpty(answererModel.getDescription()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(answererModel.getDescription());
        //根据剩余时间倒计时
        timeDown(answererModel.duration);
        List<LPAnswerSheetOptionModel> options = answererModel.options;
        if (answererModel.isJudgement()) {
            //生成判断视图
            generateJudgementView(llOptions,options);
        } else {
            //生成多选视图
            generateOptionsView(llOptions,options);
        }
    }

    @Override
    public void onReset(LPAnswerModel answererModel) {
        // Rebuilds the option views from the model again without inflating a new layout; the
        // existing submit subscription and emitter stay in use.
        LinearLayout llOptions = (LinearLayout) answererQuery.id(R.id.ll_options_container).view();
        //清除之前的选项选择状态
        tvSubmit.setEnabled(false);
        setClickable(llOptions,true);
        //重置 tip
        tvRemark.setVisibility(TextUtils.isEmpty(answererModel.getDescription()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(answererModel.getDescription());
        answererQuery.id(R.id.tv_close_tip).gone();
        // Must run before generation, because judgement listeners find options by child index in
        // this container.
        llOptions.removeAllViews();
        if (answererModel.isJudgement()) {
            //生成判断视图
            generateJudgementView(llOptions, answererModel.options);
        } else {
            //生成多选视图
            generateOptionsView(llOptions, answererModel.options);
        }
        // Forces a relayout after the children were swapped.
        llOptions.requestLayout();
    }

    @Override
    public void doOnClose() {
        //显示关闭倒计时提示，禁用选项和提交按钮
        answererQuery.id(R.id.tv_close_tip).visible();
        // Locks every option view so no selection changes after the close notice appears.
        setClickable(answererQuery.id(R.id.ll_options_container).view(),false);
        tvSubmit.setEnabled(false);
    }

    @Override
    public void endAnswer() {
        Toast.makeText(context, getString(R.string.interactive_class_answerer_end), Toast.LENGTH_SHORT).show();
        // Closing is left to the presenter, which owns the window's lifecycle.
        presenter.closeWindow();
    }

    @Override
    public void onShowAnswer(LPAnswerModel answerModel) {
        Toast.makeText(context, getString(R.string.interactive_class_answerer_end), Toast.LENGTH_SHORT).show();
        // Result mode has no submit button, so the close icon hidden in initView is restored as
        // the only way out.
        $.id(R.id.iv_close).visible();
        $.id(R.id.iv_close).clicked(v -> {
            presenter.closeWindow();
        });
        $.id(R.id.tv_name).text("答题结果");
        LinearLayout llRoot = (LinearLayout) $.id(R.id.ll_container).view();
        // Replaces the answering layout with the result layout; answererQuery still points at the
        // detached views.
        llRoot.removeAllViews();
        View viewRoot = View.inflate(context,R.layout.view_show_answer,null);
        showAnswerQuery = QueryPlus.with(viewRoot);
        llRoot.addView(viewRoot,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout llAnswer = (LinearLayout) showAnswerQuery.id(R.id.ll_answer_container).view();
        List<LPAnswerSheetOptionModel> options = answerModel.options;
        List<String> choices = new ArrayList<>();
        List<String> answers = new ArrayList<>();
        // For choice questions every right text gets a trailing space, e.g. right options A and C
        // give "A C "; judgement questions add no separator.
        StringBuilder rightAnswer = new StringBuilder();
        int num = options.size();
        int activeIndex = -1;
        int rightIndex = -1;
        // Collects the right texts and the picked texts. For judgement questions it also records
        // the index of the last right and the last picked option, both -1 if none.
        for (int i = 0; i < num; i++) {
            LPAnswerSheetOptionModel option = options.get(i);
            if (option.isRight) {
                answers.add(option.text);
                rightAnswer.append(option.text);
                if (!answerModel.isJudgement()) {
                    rightAnswer.append(" ");
                } else {
                    rightIndex = i;
                }
            }
            if (option.isActive) {
                choices.add(option.text);
                if (answerModel.isJudgement()) {
                    activeIndex = i;
                }
            }
        }
        String judgePre = "";
        //选项类型，在 option 或者 judgement 中
        if (answerModel.isJudgement()) {
            // Index 0 is the option drawn with ic_answerer_right in generateJudgementView, so the
            // prefix is chosen by whether the right option is that first one.
            if (rightIndex == 0) {
                judgePre = "\ufe0e\u2714\ufe0e\ufe0f\ufe0f";
            } else {
                judgePre = "\ufe0e\u2718";
            }
            showAnswerJudgement(llAnswer,choices,activeIndex,rightIndex);
        } else {
            showAnswerOption(llAnswer,choices,answers);
        }
        // The prefix and the joined right answers fill the placeholder of the localized template.
        String standardData = context.getString(R.string.interactive_class_answerer_right,judgePre + rightAnswer.toString());
        SpannableStringBuilder builder = new SpannableStringBuilder(standardData);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.live_white));
        // Everything after the first full-width colon is colored white; if the template has no
        // such colon the text stays unstyled.
        int dividerStartIndex = standardData.indexOf("：");
        if (dividerStartIndex != -1) {
            builder.setSpan(whiteSpan,dividerStartIndex + 1,standardData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        showAnswerQuery.id(R.id.tv_standard_answer).text(builder);
    }

    /**
     * Lays out the student's picks in rows of up to four and marks each pick that is not among the
     * right answers.
     */
    private void showAnswerOption(LinearLayout llAnswer,List<String> choices,List<String> answers) {
        int num = choices.size();
        // With no picks only the no-answer hint is shown and the container is hidden.
        showAnswerQuery.id(R.id.tv_no_answer).visibility(num == 0 ? View.VISIBLE : View.GONE);
        llAnswer.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
        LinearLayout tempLayout = null;
        for (int i = 0; i < num; i++) {
            String choice = choices.get(i);
            View viewChoice = View.inflate(context,R.layout.item_answerer_check_option,null);
            CheckedTextView tvChoice = (CheckedTextView) viewChoice.findViewById(R.id.tv_option);
            ImageView ivSelect = (ImageView) viewChoice.findViewById(R.id.iv_check);
            ivSelect.setVisibility(View.GONE);
            tvChoice.setText(choice);
            // Checked means wrong: with right answers [A] and picks [A, B], A is unchecked and B
            // is checked.
            tvChoice.setChecked(answers.contains(choice) ? false : true);
            // Every fourth pick (i = 0, 4, 8...) opens a new horizontal row; i = 0 always does, so
            // tempLayout is set before first use. Five picks give rows A-D and E.
            if (i % 4 == 0) {
                tempLayout = new LinearLayout(context);
                tempLayout.setOrientation(LinearLayout.HORIZONTAL);
                tempLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams lpOptionRoot = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lpOptionRoot.gravity = Gravity.CENTER_HORIZONTAL;
                llAnswer.setGravity(Gravity.CENTER);
                llAnswer.setOrientation(LinearLayout.VERTICAL);
                llAnswer.addView(tempLayout,lpOptionRoot);
            }
            LinearLayout.LayoutParams lpOption = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            // 8 dp on every side, converted to pixels for the current screen density.
            lpOption.leftMargin = DisplayUtils.dip2px(context,8);
            lpOption.rightMargin = DisplayUtils.dip2px(context,8);
            lpOption.topMargin = DisplayUtils.dip2px(context,8);
            lpOption.bottomMargin = DisplayUtils.dip2px(context,8);
            tempLayout.addView(viewChoice,lpOption);
        }
    }

    /**
     * Shows the single judgement pick, styled by whether it matches the right index.
     */
    private void showAnswerJudgement(LinearLayout llAnswer,List<String> choices,int activeIndex,int rightIndex) {
        int num = choices.size();
        showAnswerQuery.id(R.id.tv_no_answer).visibility(num == 0 ? View.VISIBLE : View.GONE);
        llAnswer.setVisibility(num == 0 ? View.GONE : View.VISIBLE);

        // Only exactly one pick is drawn; with zero the no-answer hint covers it, and with two or
        // more the container is left empty.
        if (num == 1) {
            String choice = choices.get(0);
            // Example: rightIndex 1 and activeIndex 1 give a correct pick drawn with
            // ic_answerer_wrong, the icon of option 1, on the normal background.
            boolean isChoiceRight = activeIndex == rightIndex;
            View viewChoice = View.inflate(context,R.layout.item_answerer_judgement,null);
            TextView tvChoice = (TextView) viewChoice.findViewById(R.id.tv_option);
            ImageView ivChoice = (ImageView) viewChoice.findViewById(R.id.iv_option);
            ImageView ivSelect = (ImageView) viewChoice.findViewById(R.id.iv_check);
            tvChoice.setText(choice);
            ivSelect.setVisibility(View.INVISIBLE);
            int paddingMark = DisplayUtils.dip2px(context,4);
            ivChoice.setPadding(paddingMark, paddingMark, paddingMark, paddingMark);
            // A correct pick gets the plain icon of its option; a wrong pick gets the checked
            // variant of its option's icon and the checked background.
            ivChoice.setImageResource(isChoiceRight ? (activeIndex == 0 ? R.drawable.ic_answerer_right : R.drawable.ic_answerer_wrong) : (activeIndex == 0 ? R.drawable.ic_show_answer_right_checked : R.drawable.ic_show_answer_wrong_checked));
            ivChoice.setBackgroundResource(isChoiceRight ? R.drawable.bg_check_answerer_option : R.drawable.bg_check_answerer_option_checked);

            llAnswer.setOrientation(LinearLayout.HORIZONTAL);
            llAnswer.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lpOption = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            lpOption.leftMargin = DisplayUtils.dip2px(context,12);
            lpOption.rightMargin = DisplayUtils.dip2px(context,12);
            lpOption.topMargin = DisplayUtils.dip2px(context,12);
            lpOption.bottomMargin = DisplayUtils.dip2px(context,12);
            llAnswer.addView(viewChoice,lpOption);
        }
    }

    /**
     * 倒计时
     *
     * @param remainTime 单位 s
     */
    @Override
    public void timeDown(long remainTime) {
        // Null before initView has run, so early ticks are skipped instead of failing.
        if (tvEndTimeTip != null) {
            tvEndTimeTip.setText(context.getString(R.string.interactive_class_answerer_endtime_countdown, getTimeString(remainTime)));
        }
    }

    /**
     * 倒计时关闭答题器
     *
     * @param remainTime 单位 s
     */
    @Override
    public void timeDownClose(long remainTime) {
        // Unlike timeDown, the seconds are passed unformatted into the close-countdown template.
        answererQuery.id(R.id.tv_close_tip).text(context.getString(R.string.interactive_class_answerer_endtime_close, remainTime));
    }

    /**
     * Formats seconds as mm:ss with zero padding. 125 gives "02:05"; minutes are not capped, so
     * 3600 gives "60:00".
     */
    private String getTimeString(long remainTime) {
        long minute = remainTime / 60;
        long second = remainTime % 60;
        StringBuilder sb = new StringBuilder();
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * 递归设置 viewGroup 下面所有可用性操作
     * @param viewGroup 根节点
     * @param enable 可用性
     */
    private void setClickable(View viewGroup,boolean enable) {
        // Sets enabled on the root and, recursively, on every descendant; disabled views do not
        // fire their OnClickListeners.
        viewGroup.setEnabled(enable);
        if (viewGroup instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) viewGroup;
            int num = root.getChildCount();
            for (int i = 0; i < num; i++) {
                View view = root.getChildAt(i);
                setClickable(view, enable);
            }
        }

    }

    /**
     * 生成判断题
     * @param optionsLayout 选项父布局
     * @param options 选项的数据
     */
    private void generateJudgementView(LinearLayout optionsLayout,List<LPAnswerSheetOptionModel> options) {
        // A judgement question needs exactly two options, because the listener pairs index 0 with
        // index 1.
        if (options.size() != 2) {
            LPLogger.w("judgement size more than 2 ,onError");
            Toast.makeText(context, getString(R.string.interactive_class_answerer_judgement_error), Toast.LENGTH_SHORT).show();
            return;
        }
        int num = options.size();
        // Option views are added straight into optionsLayout, so child i matches option i;
        // OptionClickListener relies on this.
        for (int i = 0; i < num; i++) {
            LPAnswerSheetOptionModel judgeOption = options.get(i);
            View judgeOptionView = View.inflate(context, R.layout.item_answerer_judgement, null);
            TextView tvOption = (TextView) judgeOptionView.findViewById(R.id.tv_option);
            ImageView ivOption = (ImageView) judgeOptionView.findViewById(R.id.iv_option);
            ImageView ivCheck = (ImageView) judgeOptionView.findViewById(R.id.iv_check);
            // The first option always gets the "right" icon and the second the "wrong" icon,
            // whatever their texts are.
            ivOption.setImageResource(i == 0 ? R.drawable.ic_answerer_right : R.drawable.ic_answerer_wrong);
            tvOption.setText(judgeOption.text);
            ivCheck.setVisibility(judgeOption.isActive ? View.VISIBLE : View.INVISIBLE);

            // Each option gets its own listener; the clickListener field ends up holding only the
            // last one built.
            clickListener = new OptionClickListener(optionsLayout,i);
            clickListener.options = options;
            ivOption.setOnClickListener(clickListener);
            ivCheck.setOnClickListener(clickListener);

            // Orientation and gravity are set on every pass; the values do not change.
            optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
            optionsLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lpOption = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            lpOption.leftMargin = DisplayUtils.dip2px(context,12);
            lpOption.rightMargin = DisplayUtils.dip2px(context,12);
            lpOption.topMargin = DisplayUtils.dip2px(context,8);
            optionsLayout.addView(judgeOptionView,lpOption);
        }
    }

    /**
     * 生成多选题
     * @param optionsLayout 选项父布局
     * @param options 选项的数据
     */
    private void generateOptionsView(LinearLayout optionsLayout,List<LPAnswerSheetOptionModel> options) {
        // Options fill rows of four, each row being a centered horizontal LinearLayout stacked in
        // the vertical optionsLayout.
        int num = options.size();
        LinearLayout tempLayout = null;
        for (int i = 0; i < num; i++) {
            //选项的 model
            LPAnswerSheetOptionModel answerOption = options.get(i);
            View optionView = View.inflate(context, R.layout.item_answerer_check_option, null);
            TextView tvOption = (TextView) optionView.findViewById(R.id.tv_option);
            ImageView ivSelect = (ImageView) optionView.findViewById(R.id.iv_check);

            // The multi-choice constructor sets checkView, so clicks toggle this option
            // independently of the others.
            clickListener = new OptionClickListener(answerOption,ivSelect);
            clickListener.options = options;
            tvOption.setOnClickListener(clickListener);
            ivSelect.setOnClickListener(clickListener);

            ivSelect.setVisibility(answerOption.isActive ? View.VISIBLE : View.INVISIBLE);
            tvOption.setText(answerOption.text);
            // i % 4 == 0 is true at i = 0, so a row exists before the first addView below.
            if (i % 4 == 0) {
                tempLayout = new LinearLayout(context);
                tempLayout.setOrientation(LinearLayout.HORIZONTAL);
                tempLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams lpOptionRoot = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lpOptionRoot.gravity = Gravity.CENTER_HORIZONTAL;
                optionsLayout.setGravity(Gravity.CENTER);
                optionsLayout.setOrientation(LinearLayout.VERTICAL);
                optionsLayout.addView(tempLayout,lpOptionRoot);
            }
            LinearLayout.LayoutParams lpOption = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            lpOption.leftMargin = DisplayUtils.dip2px(context,8);
            lpOption.rightMargin = DisplayUtils.dip2px(context,8);
            lpOption.topMargin = DisplayUtils.dip2px(context,8);
            // Each option goes into the current row, so eight options give two rows of four.
            tempLayout.addView(optionView,lpOption);
        }
    }

    /**
     * 答题器选项监听器
     */
    class OptionClickListener implements View.OnClickListener{
        //选择框
        private ImageView checkView;
        //选项的 model
        private LPAnswerSheetOptionModel option;

        //选项父容器
        private LinearLayout optionsLayout;
        //当前项索引
        private int index;
        //所有选项
        private List<LPAnswerSheetOptionModel> options;

        public OptionClickListener(LPAnswerSheetOptionModel option, ImageView checkView) {
            this.option = option;
            this.checkView = checkView;
        }

        public OptionClickListener(LinearLayout optionsLayout, int index) {
            this.optionsLayout = optionsLayout;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Multi-choice: flips this option's isActive and shows or hides its check mark.
            if (checkView != null) {
                option.isActive = !option.isActive;
                checkView.setVisibility(option.isActive ? View.VISIBLE : View.INVISIBLE);
            }
            if (optionsLayout != null) {
                //判断时的另一个选项
                int otherIndex = (index & 1) == 0 ? 1 : 0;
                // Clicking the option that is already picked changes nothing, so a judgement
                // answer can be switched but not cleared.
                if (!options.get(index).isActive) {
                    options.get(index).isActive = true;
                    options.get(otherIndex).isActive = false;
                    // Check marks are found by child index, which only works because
                    // generateJudgementView added exactly the two option views to this container.
                    optionsLayout.getChildAt(index).findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                    optionsLayout.getChildAt(otherIndex).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
                }
            }
            //每次点击都需要发射点击的单次信号，这样别的可观察者才能接受到
            if (emitter != null) {
                // Sends the whole shared list, already changed in place, so the submit filter in
                // initView re-checks whether any option is active.
                emitter.onNext(options);
            }
        }
    }
}
