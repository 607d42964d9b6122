/*
 * The constructor inflates the answer-sheet content into the window frame and wires every button.
 * The options list and the llOptions children are edited together. publish builds an LPAnswerModel
 * from them and sends it through the toolbox view model. showPublished then records it, which
 * locks editing. end asks the room for the results and feeds the reply into showResult, and
 * onDestroy drops that subscription.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The teacher's answer sheet: choose the options (A..H, or right/wrong for a judgement) and mark
 * the right ones, set the time limit in seconds and a remark, publish it, end it, and see how many
 * chose each option. A model passed in shows a sheet that is already running.
 */
public class TeacherAnswererWindow extends BaseWindow {
    /**
     * These bounds apply to choice sheets only: the add and remove buttons stop at them, and a
     * judgement always has exactly two options.
     */
    private static final int MIN_OPTIONS = 2;
    private static final int MAX_OPTIONS = 8;

    /**
     * Looks up views inside the inflated answer-sheet content rather than the window frame.
     */
    QueryPlus viewFinder;
    EditText etCountDown;
    private EditText etRemark;
    private LinearLayout llOptions;
    /**
     * Index i of this list always matches child i of llOptions, because every add, remove and
     * reset changes both.
     */
    private final List<LPAnswerSheetOptionModel> options = new ArrayList<>();
    private boolean isJudgement;
    /**
     * Non-null once a sheet is published or restored. While set, option clicks are ignored and
     * closing also sends an end request.
     */
    private LPAnswerModel publishedModel;
    /**
     * Held so it can be disposed before a new subscription and on destroy.
     */
    private Disposable pullResDisposable;

    public TeacherAnswererWindow(Context context) {
        this(context, null);
    }

    public TeacherAnswererWindow(Context context, LPAnswerModel answerModel) {
        super(context);
        setAllowTouch(true);
        $.id(R.id.tv_name).text(R.string.interactive_class_answerer);
        LinearLayout llContainer = $.id(R.id.ll_container).view();
        View content = LayoutInflater.from(context).inflate(R.layout.window_answerer_teacher, llContainer, false);
        // The layout was inflated without attaching, so it is added here to appear inside the
        // container.
        llContainer.addView(content);
        viewFinder = QueryPlus.with(content);
        etCountDown = viewFinder.id(R.id.et_count_down).view();
        etRemark = viewFinder.id(R.id.et_remark).view();
        llOptions = viewFinder.id(R.id.ll_teacher_options).view();
        etCountDown.addTextChangedListener(new CountDownTextWatcher(this));
        etRemark.addTextChangedListener(new RemarkTextWatcher(this));
        // Default limit of 60 seconds. The watcher attached above already sees this text.
        etCountDown.setText(String.valueOf(60));

        // A live sheet is ended (true here, false from the End button) before the component is
        // destroyed. The window's subject then gets false.
        $.id(R.id.iv_close).clicked(v -> {
            if (publishedModel != null) {
                // Time goes out in whole epoch seconds, the same unit as timeStart.
                iRouter.getLiveRoom().getToolBoxVM().requestAnswerEnd(true, System.currentTimeMillis() / 1000);
            }
            iRouter.getLiveRoom().getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Answerer);
            iRouter.getSubjectByKey(EventKey.TeacherAnswererWindow).onNext(false);
        });
        // With 60 in the field, minus gives 59. On unparseable text countDown reads 1, so minus
        // sets 0 and plus sets 2.
        viewFinder.id(R.id.iv_sub).clicked(v -> etCountDown.setText(String.valueOf(countDown() - 1)));
        viewFinder.id(R.id.iv_add).clicked(v -> etCountDown.setText(String.valueOf(countDown() + 1)));
        viewFinder.id(R.id.tv_type_choice).clicked(v -> resetOptions(false));
        viewFinder.id(R.id.tv_type_judgement).clicked(v -> resetOptions(true));
        viewFinder.id(R.id.iv_option_add).clicked(v -> {
            // The next letter comes from the current count: with 4 options the new one is 'E', and
            // the eighth is 'H'.
            if (!isJudgement && options.size() < MAX_OPTIONS) addOption(String.valueOf((char) ('A' + options.size())));
        });
        viewFinder.id(R.id.iv_option_remove).clicked(v -> {
            if (!isJudgement && options.size() > MIN_OPTIONS) {
                // The last entry goes from both the list and the views, which keeps their indexes
                // aligned.
                options.remove(options.size() - 1);
                llOptions.removeViewAt(llOptions.getChildCount() - 1);
            }
        });
        viewFinder.id(R.id.tv_answer_publish).clicked(v -> publish());
        viewFinder.id(R.id.tv_answer_end).clicked(v -> end());

        if (answerModel == null) {
            // A fresh sheet starts as a choice with A to D.
            resetOptions(false);
        } else {
            // a sheet already running (e.g. after re-entering the room)
            options.addAll(answerModel.options);
            isJudgement = answerModel.isJudgement();
            // Views are built directly, because addOption would append each restored option to the
            // list a second time.
            for (LPAnswerSheetOptionModel option : options) addOptionView(option);
            showPublished(answerModel);
        }
    }

    /**
     * Parses the trimmed field, so " 45 " gives 45. Empty text, letters or a number too large for
     * int make parseInt throw, and 1 is used instead.
     */
    private int countDown() {
        try {
            return Integer.parseInt(etCountDown.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Clears the list and views together, marks the chosen type button, then seeds right/wrong or
     * A to D. Switching type discards every option and mark.
     */
    private void resetOptions(boolean judgement) {
        isJudgement = judgement;
        options.clear();
        llOptions.removeAllViews();
        viewFinder.id(R.id.tv_type_choice).view().setSelected(!judgement);
        viewFinder.id(R.id.tv_type_judgement).view().setSelected(judgement);
        if (judgement) {
            addOption(getString(R.string.interactive_class_answerer_option_right));
            addOption(getString(R.string.interactive_class_answerer_option_wrong));
        } else {
            for (int i = 0; i < 4; i++) addOption(String.valueOf((char) ('A' + i)));
        }
    }

    /**
     * Appends to the list before adding the view, so the new view lands at the matching index.
     */
    private void addOption(String text) {
        LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
        option.text = text;
        options.add(option);
        addOptionView(option);
    }

    /**
     * The click handler captures this option object. Toggling therefore always updates the model
     * behind the clicked view, and the view's selected state mirrors isRight.
     */
    private void addOptionView(LPAnswerSheetOptionModel option) {
        TextView optionView = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.item_answerer_teacher_option, llOptions, false);
        optionView.setText(option.text);
        optionView.setSelected(option.isRight);
        optionView.setOnClickListener(v -> {
            // After publishing, marks are frozen so they match what was sent.
            if (publishedModel != null) return;
            // a judgement has exactly one right answer; choices may have several
            if (isJudgement) {
                // This relies on child i belonging to options[i] to clear every mark and view.
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).isRight = false;
                    llOptions.getChildAt(i).setSelected(false);
                }
            }
            // In a judgement the loop has just cleared this option, so the toggle always ends true
            // and clicking the marked one keeps it. In a choice it flips, so a second click
            // unmarks.
            option.isRight = !option.isRight;
            v.setSelected(option.isRight);
        });
        llOptions.addView(optionView);
    }

    /**
     * Publishing needs at least one right option; otherwise a tip is shown and nothing is sent.
     * The list is copied into the model, so later list edits don't reach it, though the option
     * objects are shared.
     */
    private void publish() {
        boolean hasRight = false;
        for (LPAnswerSheetOptionModel option : options) hasRight |= option.isRight;
        if (!hasRight) {
            viewFinder.id(R.id.tv_answer_tip).visible().text(R.string.interactive_class_answerer_choose_right);
            return;
        }
        LPAnswerModel model = new LPAnswerModel();
        model.options = new ArrayList<>(options);
        // Seconds from the field, or 1 if it can't be parsed.
        model.duration = countDown();
        model.timeStart = System.currentTimeMillis() / 1000;
        model.setDescription(etRemark.getText().toString());
        model.setType(isJudgement);
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerStart(model);
        // The published state is shown right after the request, without waiting for any reply.
        showPublished(model);
    }

    /**
     * Stores the model, hides the tip and editing controls, shows End, and shows a publishing line
     * formatted with the duration.
     */
    private void showPublished(LPAnswerModel model) {
        publishedModel = model;
        viewFinder.id(R.id.tv_answer_tip).gone();
        viewFinder.id(R.id.ll_answer_edit).gone();
        viewFinder.id(R.id.tv_answer_publish).gone();
        viewFinder.id(R.id.tv_answer_end).visible();
        viewFinder.id(R.id.tv_answer_result).visible().text(view.getContext().getString(R.string.interactive_class_answerer_publishing, model.duration));
    }

    /**
     * Sends the end request, then subscribes to pulled results before requesting them, so a reply
     * sent after the request finds a subscriber. The reply is handled on the main thread, and the
     * request carries the current user's id.
     */
    private void end() {
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerEnd(false, System.currentTimeMillis() / 1000);
        viewFinder.id(R.id.tv_answer_end).gone();
        // Any earlier subscription is dropped so two never stack.
        RxUtil.dispose(pullResDisposable);
        pullResDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfAnswerPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResult);
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerPullReq(iRouter.getLiveRoom().getCurrentUser().getUserId());
    }

    /**
     * One line per option: its text, whether it is right, and how many chose it; below, one row
     * per user with the options they chose.
     */
    private void showResult(Map<Object, LPAnswerRecordModel> records) {
        StringBuilder builder = new StringBuilder();
        // Insertion order keeps users in the order first met while walking the options, so rows
        // follow option order.
        Map<String, List<String>> choicesByUser = new LinkedHashMap<>();
        for (int i = 0; i < options.size(); i++) {
            LPAnswerSheetOptionModel option = options.get(i);
            // the room keys the record by the option's index
            LPAnswerRecordModel record = records.get(String.valueOf(i));
            // An option "A" marked right with a count of 3 appends "A √: 3"; an option with no
            // record shows 0.
            builder.append(option.text).append(option.isRight ? " √" : "").append(": ")
                    .append(record == null ? 0 : record.count).append('\n');
            if (record == null || record.users == null) continue;
            for (String user : record.users) {
                // A user listed under several options gathers all of their texts, in option order.
                List<String> choices = choicesByUser.get(user);
                if (choices == null) {
                    choices = new ArrayList<>();
                    choicesByUser.put(user, choices);
                }
                choices.add(option.text);
            }
        }
        List<LPUserAnswerDetail> details = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : choicesByUser.entrySet()) {
            LPUserAnswerDetail detail = new LPUserAnswerDetail();
            detail.user = new LPUserModel(entry.getKey());
            // the record names users by id; the row shows the name of an online user
            IUserModel user = iRouter.getLiveRoom().getOnlineUserVM().getUserById(entry.getKey());
            // A user who isn't online is shown by the raw id.
            detail.user.name = user == null ? entry.getKey() : user.getName();
            detail.choices = entry.getValue().toArray(new String[0]);
            details.add(detail);
        }
        // trim drops the trailing newline of the last option line.
        viewFinder.id(R.id.tv_answer_result).visible().text(builder.toString().trim());
        ListView listView = viewFinder.id(R.id.lv_answer_record).view();
        // A new adapter per result replaces any earlier rows.
        listView.setAdapter(new AnswererDetailAdapter(view.getContext(), details));
    }

    @Override
    protected View onCreateView(Context context) {
        // The window frame; the constructor fills its ll_container with the answer-sheet content.
        return View.inflate(context, R.layout.window_answerer, null);
    }

    @Override
    public void onDestroy() {
        // Stops result delivery to a window that is going away.
        RxUtil.dispose(pullResDisposable);
        super.onDestroy();
    }
}
