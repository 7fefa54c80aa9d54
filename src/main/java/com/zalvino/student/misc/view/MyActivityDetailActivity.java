/*
 * Shows the detail screen for a single training or match log entry handed over through an Intent.
 * intentTo packs the log as a Serializable extra, and onCreate reads it back, binds every view in
 * initView and then fills them in initData, so the views must be bound before any data is written.
 * initData branches on the log's type code to pick the badge text and colours and to build one
 * content sentence. For challenge types it also reads the subtype and the pk_users list to decide
 * win or loss and passes that list to setChallenger or setOpponents to fill the participant rows.
 * The current user's own name and avatar come from the stored user profile, not from the log.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.match.OpponentModel4Log;
import com.zalvino.student.api.data.training.MyTrainingLog;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.List;

public class MyActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by intentTo, which writes it, and onCreate, which reads it; both sides must
     * use the same key.
     */
    public static final String INTENT_TRAINING_LOG = "INTENT_TRAINING_LOG";

    /**
     * Stays null when the activity is started without the extra, and initData then leaves the
     * layout untouched.
     */
    private MyTrainingLog mTrainingLog;

    private TextView tv_title;
    private TextView tv_my_name;
    private ImageView iv_my_avatar;
    private ImageView iv_my_crown;
    private ImageView iv_my_won_label;
    private ImageView iv_challenger_avatar_1;
    private ImageView iv_opponent_avatar_1;
    private ImageView iv_opponent_avatar_2;
    private ImageView iv_opponent_avatar_3;
    /**
     * Container rows that initData hides first; only setChallenger or setOpponents shows them
     * again, and only on the challenge branches.
     */
    private View lay_challengers;
    private View lay_opponents;
    private View lay_more_opponents;
    private TextView tv_challenger_name_1;
    private TextView tv_opponent_name_1;
    private TextView tv_opponent_name_2;
    private TextView tv_opponent_name_3;
    private TextView tv_subject;
    private TextView tv_type;
    private TextView tv_content;
    private TextView tv_time;


    /**
     * The log is passed as a Serializable extra, so MyTrainingLog and whatever it holds must be
     * serializable for the Intent to carry it.
     */
    public static void intentTo(Context context, MyTrainingLog trainingLog){
        Intent intent = new Intent(context, MyActivityDetailActivity.class);
        intent.putExtra(INTENT_TRAINING_LOG, trainingLog);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity_detail);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // getSerializableExtra returns null when the extra is absent, and that null is the case
        // initData checks for.
        Intent intent = getIntent();
        if (intent != null) {
            mTrainingLog = (MyTrainingLog) intent.getSerializableExtra(INTENT_TRAINING_LOG);
        }
        // Order matters: initData writes into the view fields that initView assigns, so swapping
        // these two calls would dereference null fields.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_my_name = findViewById(R.id.tv_my_name);
        iv_my_avatar = findViewById(R.id.iv_my_avatar);
        iv_my_crown = findViewById(R.id.iv_my_crown);
        iv_my_won_label = findViewById(R.id.iv_my_won_label);
        iv_challenger_avatar_1 = findViewById(R.id.iv_challenger_avatar_1);
        iv_opponent_avatar_1 = findViewById(R.id.iv_opponent_avatar_1);
        iv_opponent_avatar_2 = findViewById(R.id.iv_opponent_avatar_2);
        iv_opponent_avatar_3 = findViewById(R.id.iv_opponent_avatar_3);
        lay_challengers = findViewById(R.id.lay_challengers);
        lay_opponents = findViewById(R.id.lay_opponents);
        lay_more_opponents = findViewById(R.id.lay_more_opponents);
        tv_challenger_name_1 = findViewById(R.id.tv_challenger_name_1);
        tv_opponent_name_1 = findViewById(R.id.tv_opponent_name_1);
        tv_opponent_name_2 = findViewById(R.id.tv_opponent_name_2);
        tv_opponent_name_3 = findViewById(R.id.tv_opponent_name_3);
        tv_subject = findViewById(R.id.tv_subject);
        tv_type = findViewById(R.id.tv_type);
        tv_content = findViewById(R.id.tv_content);
        tv_time = findViewById(R.id.tv_time);
    }

    private void initData() {
        // With no log, even the title is skipped, so the screen shows the bare layout.
        if (mTrainingLog == null) {
            return;
        }
        tv_title.setText("学习动态详情");

        // The "me" column comes from the saved profile; if there is none, the name and avatar keep
        // their layout defaults. An empty name falls back to a plain label instead of a name plus
        // suffix.
        UserInfo userInfo =  UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.name)) {
                tv_my_name.setText("我");
            } else {
                tv_my_name.setText(userInfo.name + "(我)");
            }
            GlideHelper.loadCircleImage(this, userInfo.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
        }
        // Subject.valueOf maps the log's part code to a subject, and setTextOrGone is given that
        // subject's name for the subject label.
        TextViewUtils.setTextOrGone(tv_subject,
                Subject.valueOf(mTrainingLog.part).getName());
        tv_time.setText(DateTimeUtils.friendlyTime(mTrainingLog.createTime));
        // Without participants there is nothing to win or lose, so both win markers are hidden.
        // Otherwise the label is shown here and its image is picked later on the challenge
        // branches.
        if (mTrainingLog.pk_users == null || mTrainingLog.pk_users.isEmpty()) {
            iv_my_crown.setVisibility(View.INVISIBLE);
            iv_my_won_label.setVisibility(View.INVISIBLE);
        } else {
            iv_my_won_label.setVisibility(View.VISIBLE);
        }
        // Defaults reset before the switch: badge visible with a neutral colour and background,
        // both participant rows hidden. Branches that set no colour of their own, such as subtypes
        // 3 and 4, keep these defaults.
        tv_type.setVisibility(View.VISIBLE);
        lay_challengers.setVisibility(View.GONE);
        lay_opponents.setVisibility(View.GONE);
        tv_type.setTextColor(Color.parseColor("#8D99A4"));
        tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1979828b);
        // 1-训练场，2-挑战别人，3-初始化评测
        // 11-全真考场，12-冲刺考场，13-重点题专项考场，23-被挑战成功，24-被挑战失败
        switch (mTrainingLog.type) {
            case 1:
                tv_type.setText("训练场");
                tv_type.setTextColor(Color.parseColor("#17AA87"));
                tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1917aa87);
                // fa_add is appended as it stands to the sentence about the reward gained.
                tv_content.setText("我获得了闯关答案提醒" + mTrainingLog.fa_add + "。");
                break;
            case 3:
                tv_type.setVisibility(View.INVISIBLE);
                tv_content.setText("我通过了初始化评测。");
                break;
            case 11:
                tv_type.setText("全真考场");
                tv_type.setTextColor(Color.parseColor("#F68800"));
                tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19f68800);
                // A stored score of 0 with a non-zero question count is replaced by the integer
                // percentage right_count * 100 / count. For example, 7 right of 9 gives 700 / 9 =
                // 77. The count check avoids a division by zero.
                int score = mTrainingLog.score;
                if (mTrainingLog.count != 0 && score == 0) {
                    score = mTrainingLog.right_count * 100 / mTrainingLog.count;
                }
                // Treating time as milliseconds, the minutes are (time / 60) / 1000 and the
                // seconds are (time / 1000) % 60, both with integer division. For example, 125000
                // gives 125000 / 60 = 2083, then 2083 / 1000 = 2 minutes, and 125 % 60 = 5
                // seconds, shown as 2'5". The same formula is repeated in every branch below.
                tv_content.setText("我的考试成绩为" + score  + "分，耗时" + ((mTrainingLog.time / 60) / 1000) + "'"
                        + ((mTrainingLog.time / 1000) % 60) + "\"" + "，答对" + mTrainingLog.right_count
                        + "，总题数" + mTrainingLog.count + "。");
                break;
            case 12:
                tv_type.setText("冲刺考场");
                tv_type.setTextColor(Color.parseColor("#E4211F"));
                tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);
                // Same score fallback as the full exam branch, with its own local variable so the
                // switch cases do not clash.
                int score2 = mTrainingLog.score;
                if (mTrainingLog.count != 0 && score2 == 0) {
                    score2 = mTrainingLog.right_count * 100 / mTrainingLog.count;
                }
                tv_content.setText("我的考试成绩为" + score2  + "分，耗时" + ((mTrainingLog.time / 60) / 1000) + "'"
                        + ((mTrainingLog.time / 1000) % 60) + "\"" + "，答对" + mTrainingLog.right_count
                        + "，总题数" + mTrainingLog.count + "。");
                break;
            case 13:
                tv_type.setText("重点题专项考场");
                tv_type.setTextColor(Color.parseColor("#E4211F"));
                tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);
                // Same score fallback again, for the key-question exam.
                int score3 = mTrainingLog.score;
                if (mTrainingLog.count != 0 && score3 == 0) {
                    score3 = mTrainingLog.right_count * 100 / mTrainingLog.count;
                }
                tv_content.setText("我的考试成绩为" + score3  + "分，耗时" + ((mTrainingLog.time / 60) / 1000) + "'"
                        + ((mTrainingLog.time / 1000) % 60) + "\"" + "，答对" + mTrainingLog.right_count
                        + "，总题数" + mTrainingLog.count + "。");
                break;
            // The three challenge types share the badge, the win or loss decision and the crown
            // handling; only the participant row and the sentence differ, chosen further down by
            // type.
            case 2:
            case 23:
            case 24:
                // The subtype sets only the badge. Subtypes 1 and 2 get their own colours, 3 and 4
                // keep the neutral defaults, and any other value hides the badge.
                switch (mTrainingLog.subtype) {
                    case 1:
                        tv_type.setText("单人普通赛");
                        tv_type.setTextColor(Color.parseColor("#6271D2"));
                        tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_196271d2);
                        break;
                    case 2:
                        tv_type.setText("单人魔鬼赛");
                        tv_type.setTextColor(Color.parseColor("#A362D2"));
                        tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19a362d2);
                        break;
                    case 3:
                        tv_type.setText("多人普通赛");
                        break;
                    case 4:
                        tv_type.setText("多人魔鬼赛");
                        break;
                    default:
                        tv_type.setVisibility(View.INVISIBLE);
                        break;
                }
                // An empty or null pk_users leaves the result as a win against the generic
                // opponent label. A non-empty list first resets it to a loss and then decides from
                // the entries.
                boolean isSuccessful = true;
                String challenger = "对手";
                if (mTrainingLog.pk_users != null && !mTrainingLog.pk_users.isEmpty()) {
                    isSuccessful = false;
                    // With one or two entries, only the first one counts: its name becomes the
                    // label and its successful flag becomes the result.
                    if (mTrainingLog.pk_users.size() < 3) {
                        challenger = mTrainingLog.pk_users.get(0).name;
                        isSuccessful = mTrainingLog.pk_users.get(0).successful;
                    } else {
                        // With three or more entries, only the first three names are joined into
                        // the label, but every entry is counted. Two or more successful entries
                        // mean a win, so a 2-of-3 record is a win and a 1-of-3 record is a loss.
                        challenger = mTrainingLog.pk_users.get(0).name + "、"
                                + mTrainingLog.pk_users.get(1).name + "和" +
                                mTrainingLog.pk_users.get(2).name;
                        // won when at least two opponents were beaten
                        int winCount = 0;
                        for (OpponentModel4Log user : mTrainingLog.pk_users) {
                            if (user.successful) {
                                winCount++;
                            }
                        }
                        if (winCount < 2) {
                            isSuccessful = false;
                        } else {
                            isSuccessful = true;
                        }
                    }
                }
                // An entry with an empty name would leave a blank in the sentence, so the generic
                // label is put back.
                if (TextUtils.isEmpty(challenger)) {
                    challenger = "对手";
                }
                // For type 24 the sentence reports the other side's time and answers from this log
                // and fills the opponents row. The won flag computed above still drives the crown
                // and label.
                if (mTrainingLog.type == 24) {
                    setOpponents(mTrainingLog.pk_users);
                    tv_content.setText("我被" + challenger + "挑战失败" +
                            "，他的挑战成绩为耗时" + ((mTrainingLog.time / 60) / 1000) + "'"
                            + ((mTrainingLog.time / 1000) % 60) + "\""
                            + "，答对" + mTrainingLog.right_count + "，总题数" + mTrainingLog.count + "。");
                } else if (mTrainingLog.type == 23) {
                    // Only this branch uses the single-challenger row, and setChallenger reads
                    // just the first entry of the list.
                    setChallenger(mTrainingLog.pk_users);
                    tv_content.setText("我被" + challenger + "挑战成功" +
                            "，他的挑战成绩为耗时" + ((mTrainingLog.time / 60) / 1000) + "'"
                            + ((mTrainingLog.time / 1000) % 60) + "\""
                            + "，答对" + mTrainingLog.right_count + "，总题数" + mTrainingLog.count + "。");
                } else {
                    // Type 2 falls through to here, so it is the only sentence whose outcome word
                    // depends on isSuccessful.
                    setOpponents(mTrainingLog.pk_users);
                    tv_content.setText("我挑战" + challenger +
                            (isSuccessful ? "成功" : "失败") +
                            "，耗时" + ((mTrainingLog.time / 60) / 1000) + "'"
                            + ((mTrainingLog.time / 1000) % 60) + "\""
                            + "，答对" + mTrainingLog.right_count + "，总题数" + mTrainingLog.count + "。");
                }
                // Runs for all three challenge types. It swaps the label image but does not change
                // its visibility, which was settled before the switch from whether pk_users is
                // empty.
                if (isSuccessful) {
                    iv_my_crown.setVisibility(View.VISIBLE);
                    iv_my_won_label.setImageResource(R.drawable.ic_i_won_yellow);
                } else {
                    iv_my_crown.setVisibility(View.INVISIBLE);
                    iv_my_won_label.setImageResource(R.drawable.ic_i_lose_gray);
                }
                break;
            // Unknown type codes, including any not listed in the comment above the switch, hide
            // the badge and blank the content.
            default:
                tv_type.setVisibility(View.INVISIBLE);
                tv_content.setText("");
                break;
        }

    }

    /**
     * Fills the single challenger slot from the first entry only; a null or empty list keeps the
     * row hidden. setTextOrDefault falls back to the generic opponent label.
     */
    private void setChallenger(List<OpponentModel4Log> users) {
        if (users == null || users.isEmpty()) {
            lay_challengers.setVisibility(View.GONE);
            return;
        }
        lay_challengers.setVisibility(View.VISIBLE);
        OpponentModel4Log user1 = users.get(0);
        GlideHelper.loadCircleImage(this, user1.image, iv_challenger_avatar_1, R.drawable.ic_default_user_avatar);
        TextViewUtils.setTextOrDefault(tv_challenger_name_1, user1.name, "对手");
    }

    /**
     * Shows up to three opponents, taken in list order. The first slot is always filled when the
     * list is non-empty, and further entries beyond the third are ignored.
     */
    private void setOpponents(List<OpponentModel4Log> users) {
        if (users == null || users.isEmpty()) {
            lay_opponents.setVisibility(View.GONE);
            return;
        }
        lay_opponents.setVisibility(View.VISIBLE);
        OpponentModel4Log user1 = users.get(0);
        GlideHelper.loadCircleImage(this, user1.image, iv_opponent_avatar_1, R.drawable.ic_default_user_avatar);
        TextViewUtils.setTextOrDefault(tv_opponent_name_1, user1.name, "对手");
        // The extra-opponents row is shown first and hidden again only when there is a single
        // opponent.
        lay_more_opponents.setVisibility(View.VISIBLE);
        // The third slot is filled only when at least three entries exist; with two entries it is
        // left as the layout or a previous bind set it.
        if (users.size() > 2) {
            OpponentModel4Log user3 = users.get(2);
            GlideHelper.loadCircleImage(this, user3.image, iv_opponent_avatar_3, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrDefault(tv_opponent_name_3, user3.name, "对手");
        }
        if (users.size() > 1) {
            OpponentModel4Log user2 = users.get(1);
            GlideHelper.loadCircleImage(this, user2.image, iv_opponent_avatar_2, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrDefault(tv_opponent_name_2, user2.name, "对手");
        } else {
            lay_more_opponents.setVisibility(View.GONE);
        }
    }

    /**
     * The back arrow is the only view given this listener in initView, so its id is the only one
     * checked.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
