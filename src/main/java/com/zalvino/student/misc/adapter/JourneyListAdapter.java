/*
 * Renders a training-record list as a RecyclerView with one fixed header row followed by one row
 * per Journey. getItemViewType maps each Journey's course type to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the Journey to that holder's setData.
 * Car and coach lists merged through updateCar and updateCaoch are kept in maps that the holders
 * read during binding to replace plate numbers and coach names. Every item holder inherits a
 * collapsible image grid from ItemBaseViewHolder. Whether audit details show is fixed when the
 * adapter is constructed.
 */
package com.zalvino.student.misc.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.common.adapter.ImageAdapter;
import com.zalvino.student.common.widget.WebPhotoBrowseWindow;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.new_ui.bean.CarList;
import com.zalvino.student.new_ui.bean.CoachList;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Binding reads state from several places: mDataList, the car and coach lookup maps, and the
 * isShowSupervisionTime flag. Adapter position p greater than 0 always maps to mDataList index p -
 * 1, because position 0 is the header.
 */
public class JourneyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of columns in each row's image grid. setImages also previews at most four images, so
     * the collapsed preview fits in a single grid row.
     */
    private static final int IMAGE_GRID_LAYOUT_SPAN_COUNT = 4;

    /**
     * View-type ids returned by getItemViewType and dispatched in onCreateViewHolder and
     * onBindViewHolder. The ids only need to be distinct; their numeric order carries no meaning.
     */
    private static final int ITEM_TYPE_HEADER    = 0;
    private static final int ITEM_TYPE_SCPX      = 1;   //实操培训
    private static final int ITEM_TYPE_JZKTPX    = 4;   //集中课堂培训
    private static final int ITEM_TYPE_MNPX      = 2;   //模拟培训
    private static final int ITEM_TYPE_JSPXBM    = 5;   //驾照培训
    private static final int ITEM_TYPE_JYNZ      = 6;   //教学年志
    private static final int ITEM_TYPE_TX        = 7;   //停训
    private static final int ITEM_TYPE_KSYY      = 8;   //考试预约
    private static final int ITEM_TYPE_KSQR      = 9;   //考试确认
    private static final int ITEM_TYPE_KSCJ      = 10;  //考试成绩
    private static final int ITEM_TYPE_MKJL      = 11;   //模考记录
    private static final int ITEM_TYPE_PXYY      = 12;  //培训预约
    /**
     * Used for rows whose Journey or course type is null or unlisted. These rows get a bare View
     * and are never bound.
     */
    private static final int ITEM_TYPE_OTHERS    = 99;

    /**
     * Returned for the YCPX course type and shown through ItemYCJYViewHolder.
     */
    private static final int ITEM_TYPE_YCJY      = 3;


    /**
     * Each item layout below must contain rv_images and tv_show_more. The ItemBaseViewHolder
     * constructor uses both views without a null check.
     */
    private static final int ITEM_VIEW_SCPX_RESOURCE = R.layout.list_item_journey_scpx;
    private static final int ITEM_VIEW_JZKTPX_RESOURCE= R.layout.list_item_journey_jzktpx;
    private static final int ITEM_VIEW_MNPX_RESOURCE    = R.layout.list_item_journey_mnpx;
    private static final int ITEM_VIEW_YCJY_RESOURCE    = R.layout.list_item_journey_ycjy;
    private static final int ITEM_VIEW_JSPXBM_RESOURCE  = R.layout.list_item_journey_jspxbm;
    private static final int ITEM_VIEW_JYNZ_RESOURCE    = R.layout.list_item_journey_jynz;
    private static final int ITEM_VIEW_TX_RESOURCE      = R.layout.list_item_journey_tx;
    private static final int ITEM_VIEW_KSYY_RESOURCE    = R.layout.list_item_journey_ksyy;
    private static final int ITEM_VIEW_KSQR_RESOURCE    = R.layout.list_item_journey_ksqr;
    private static final int ITEM_VIEW_KSCJ_RESOURCE    = R.layout.list_item_journey_kscj;
    private static final int ITEM_VIEW_MKJL_RESOURCE    = R.layout.list_item_journey_mkjl;
    private static final int ITEM_VIEW_PXYY_RESOURCE    = R.layout.list_item_journey_pxyy;
    /**
     * Shared by every holder in this adapter for the update, order and audit time lines. It prints
     * a two-digit year, and the pattern has two spaces between the date and the time.
     */
    private SimpleDateFormat SDF_yyMMddHHmmss = new SimpleDateFormat("yy-MM-dd  HH:mm:ss", Locale.CHINA);

    /**
     * Backing list for all rows after the header. It is offset by one against adapter positions.
     */
    private List<Journey> mDataList = new ArrayList<>();
    /**
     * Set only through the constructor. When true, the ItemPXViewHolder rows show the provincial
     * audit block.
     */
    private boolean isShowSupervisionTime = false;//是否展示上级审核时间，分页中审核成绩

    /**
     * Lookup tables read at bind time. A car found by the Journey's CarNum supplies plate_no, and
     * a coach found by CoachNum supplies coach_name.
     */
    private HashMap<String, CarList> mCarMap=new HashMap<>();
    private HashMap<String, CoachList> mCoachMap=new HashMap<>();

    /**
     * Returns the live map, not a copy. Edits made through it reach the rows only after the next
     * notify call.
     */
    public HashMap<String, CarList> getmCarMap() {
        return mCarMap;
    }

    public HashMap<String, CoachList> getmCoachMap() {
        return mCoachMap;
    }

    /**
     * Merges cars keyed by vehicle number. replace is given the value just read as the expected
     * old value, so it always succeeds, and both branches in effect store the new entry. When a
     * vehicle number repeats within the list, the last entry wins. The full refresh makes
     * ItemSCPXViewHolder rows look up plate numbers again.
     */
    public void updateCar(List<CarList> mCarList) {
        for (CarList carList : mCarList) {
            if (mCarMap.containsKey(carList.getVehNum())) {
                mCarMap.replace(carList.getVehNum(), mCarMap.get(carList.getVehNum()), carList);
            } else {
                mCarMap.put(carList.getVehNum(), carList);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Merges coaches keyed by coach number, with the same last-one-wins rule as updateCar. The
     * refresh lets ItemJYNZViewHolder, ItemJSPXBMViewHolder and ItemPXViewHolder rows pick up the
     * new names.
     */
    public void updateCaoch(List<CoachList> mCoachList) {
        for (CoachList coachList : mCoachList) {
            if (mCoachMap.containsKey(coachList.getCoachNum())) {
                mCoachMap.replace(coachList.getCoachNum(), mCoachMap.get(coachList.getCoachNum()), coachList);
            } else {
                mCoachMap.put(coachList.getCoachNum(), coachList);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Position 0 is always the header. Any other position reads mDataList at position - 1; for
     * example, position 3 reads index 2. A null Journey, a null CourseType, or an enum constant
     * without a case here all fall through to ITEM_TYPE_OTHERS.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {//header
            return ITEM_TYPE_HEADER;
        } else {
            Journey journey = mDataList.get(position - 1);
            if (journey != null && journey.CourseType != null) {
                switch (journey.CourseType) {
                    case SCPX://实操培训
                        return ITEM_TYPE_SCPX;
                    case KTPX://集中课堂培训
                        return ITEM_TYPE_JZKTPX;
                    case MNPX://模拟培训
                        return ITEM_TYPE_MNPX;
                    case YCPX://远程教育
                        return ITEM_TYPE_YCJY;
                    case BM://驾照培训（报名）
                        return ITEM_TYPE_JSPXBM;
                    case JYNZ:
                        return ITEM_TYPE_JYNZ;
                    case TX:
                        return ITEM_TYPE_TX;
                    case MK:
                        return ITEM_TYPE_MKJL;
                    case PXYY:
                        return ITEM_TYPE_PXYY;
                }
            }
            return ITEM_TYPE_OTHERS;
        }
    }

    /**
     * The header is built in code rather than inflated: a bold 18sp title on white, with 15dp of
     * padding on the left and top. Every other known type inflates its own layout, attached to the
     * parent only for layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                TextView header=new TextView(parent.getContext());
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                header.setPadding(AppUtil.dp2px(parent.getContext(),15),AppUtil.dp2px(parent.getContext(),15),0,0);
                header.setText("培训详情");
                header.setBackgroundColor(0xFFFFFFFF);
                header.setTextColor(parent.getResources().getColor(R.color.gray_33));
                header.setTextSize(18);
                header.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vh = new HeaderViewHolder(header);
                break;
            case ITEM_TYPE_SCPX:
                vh = new ItemSCPXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_SCPX_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_JZKTPX:
                vh = new ItemJZKTPXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JZKTPX_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_MNPX:
                vh = new ItemMNPXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_MNPX_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_YCJY:
                vh = new ItemYCJYViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_YCJY_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_JSPXBM:
                vh = new ItemJSPXBMViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JSPXBM_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_JYNZ:
                vh = new ItemJYNZViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JYNZ_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_TX:
                vh = new ItemTXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_TX_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_KSYY:
                vh = new ItemKSYYViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSYY_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_KSQR:
                vh = new ItemKSQRViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSQR_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_KSCJ:
                vh = new ItemKSCJViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSCJ_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_MKJL:
                vh = new ItemMKJLViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_MKJL_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_PXYY:
                vh = new ItemPXYYViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_PXYY_RESOURCE, parent, false));
                break;
            default:
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps a
                // plain View with nothing to draw. Unrecognized rows are kept in the list this way
                // without showing content.
                vh = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                break;
        }
        return vh;
    }

    /**
     * journey stays null only for the header at position 0. Dispatch uses the holder's own view
     * type, and each instanceof check guards the cast that follows. ITEM_TYPE_OTHERS has no case,
     * so its bare view is left as created. ItemPXViewHolder subclasses also receive the view type
     * so that getStudyName can choose their label.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Journey journey=null;
        if(position>0){
            journey=mDataList.get(position-1);
        }
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_HEADER:
                if(holder instanceof HeaderViewHolder){
                    ((HeaderViewHolder)holder).setData();
                }
                break;
            case ITEM_TYPE_SCPX:
                if (holder instanceof ItemSCPXViewHolder) {
                    ((ItemSCPXViewHolder) holder).setData(journey,holder.getItemViewType());
                }
                break;
            case ITEM_TYPE_MNPX:
                if (holder instanceof ItemMNPXViewHolder) {
                    ((ItemMNPXViewHolder) holder).setData(journey,holder.getItemViewType());
                }
                break;
            case ITEM_TYPE_JZKTPX:
                if (holder instanceof ItemJZKTPXViewHolder) {
                    ((ItemJZKTPXViewHolder) holder).setData(journey,holder.getItemViewType());
                }
                break;
            case ITEM_TYPE_YCJY:
                if (holder instanceof ItemYCJYViewHolder) {
                    ((ItemYCJYViewHolder) holder).setData(journey,holder.getItemViewType());
                }
                break;
            case ITEM_TYPE_JSPXBM:
                if (holder instanceof ItemJSPXBMViewHolder) {
                    ((ItemJSPXBMViewHolder) holder).setData(journey);
                }
                break;
            case ITEM_TYPE_JYNZ:
                if (holder instanceof ItemJYNZViewHolder) {
                    ((ItemJYNZViewHolder) holder).setData(journey);
                }
                break;
            case ITEM_TYPE_TX:
                if (holder instanceof ItemTXViewHolder) {
                    ((ItemTXViewHolder) holder).setData(journey);
                }
                break;
            case ITEM_TYPE_KSYY:
                if (holder instanceof ItemKSYYViewHolder) {
                    ((ItemKSYYViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_KSQR:
                if (holder instanceof ItemKSQRViewHolder) {
                    ((ItemKSQRViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_KSCJ:
                if (holder instanceof ItemKSCJViewHolder) {
                    ((ItemKSCJViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_MKJL:
                if (holder instanceof ItemMKJLViewHolder) {
                    ((ItemMKJLViewHolder) holder).setData(journey);
                }
                break;
            case ITEM_TYPE_PXYY:
                if (holder instanceof ItemPXYYViewHolder) {
                    ((ItemPXYYViewHolder) holder).setData(journey);
                }
                break;
        }
    }

    /**
     * The extra 1 is the header row, so an empty data list still shows the header.
     */
    @Override
    public int getItemCount() {
        return mDataList.size()+1;
    }

    /**
     * Returns the live backing list. Callers that change it must notify the adapter themselves.
     */
    public List<Journey> getmDataList() {
        return mDataList;
    }


    /**
     * Holder for booking rows. Besides the shared image grid, it shows the booked time range,
     * booking type, class and charge modes, booked minutes, coach and place.
     */
    class ItemPXYYViewHolder extends ItemBaseViewHolder {

        private TextView tv_subject_part;   //科目
        private TextView tv_train_time;     //培训时间
        private TextView tv_order_type;     //预约类型
        private TextView tv_class_mode;     //上课类型
        private TextView tv_cost_mode;      //收费类型
        private TextView tv_cost_time;      //培训时长
        private TextView tv_coach_name;     //教员
        private TextView tv_place_name;     //培训地点
        private TextView tv_create_time;    //创建时间
        public ItemPXYYViewHolder(View itemView) {
            super(itemView);
            tv_subject_part=itemView.findViewById(R.id.tv_subject_part);
            tv_train_time = itemView.findViewById(R.id.tv_train_time);
            tv_order_type = itemView.findViewById(R.id.tv_order_type);
            tv_class_mode = itemView.findViewById(R.id.tv_class_mode);
            tv_cost_mode = itemView.findViewById(R.id.tv_cost_mode);
            tv_cost_time = itemView.findViewById(R.id.tv_cost_time);
            tv_coach_name = itemView.findViewById(R.id.tv_coach_name);
            tv_place_name = itemView.findViewById(R.id.tv_place_name);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }
        /**
         * The subject line is hidden when Part is null. The time line is labelled as an order
         * time, where other row types label it as an update time, and it is hidden when
         * create_time is 0.
         */
        public void setData(Journey journey){
            if(journey.Part==null){
                tv_subject_part.setVisibility(View.GONE);
            }else{
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journey.Part.getName());
            }
            // getPeriod prints the start with a full date and drops the end's date unless the
            // range spans more than a day.
            tv_train_time.setText(getPeriod(journey.StartTime, journey.end_time));
            tv_order_type.setText(journey.order_train_type);
            if(journey.class_mode!=null) {
                tv_class_mode.setText(journey.class_mode.getText());
            }
            if(journey.cost_mode!=null) {
                tv_cost_mode.setText(journey.cost_mode.getText());
            }
            // cost_value is shown as a whole number of minutes, with no conversion.
            tv_cost_time.setText(journey.cost_value+"分钟");
            tv_coach_name.setText(journey.class_name);
            tv_place_name.setText(journey.place_name);

            if(journey.create_time!=0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("下单时间："+SDF_yyMMddHHmmss.format(journey.create_time));
            }else{
                tv_create_time.setVisibility(View.GONE);
            }

            // A null Part is passed on as part value 0. setImages then hides the image grid,
            // because it only shows the grid for part values 2 and 3.
            setImages(journey.getImages(), journey.Part == null ? 0 : journey.Part.value());
        }
    }

    /**
     * 模考记录
     */
    class ItemMKJLViewHolder extends ItemBaseViewHolder {

        private TextView tv_subject_part;   //科目
        private TextView tv_exam_time;      //考试时间
        private TextView tv_question_count; //题目数量
        private TextView tv_score;          //分数
        private TextView tv_use_time;       //用时
        private TextView tv_train_type;      //驾照类型
        private TextView tv_part;           //科目
        private TextView tv_create_time;    //创建时间
        private ImageView iv_pass;

        public ItemMKJLViewHolder(View itemView) {
            super(itemView);

            tv_subject_part = itemView.findViewById(R.id.tv_subject_part);
            tv_exam_time = itemView.findViewById(R.id.tv_exam_time);
            tv_question_count = itemView.findViewById(R.id.tv_question_count);
            tv_score = itemView.findViewById(R.id.tv_score);
            tv_use_time = itemView.findViewById(R.id.tv_use_time);
            tv_train_type = itemView.findViewById(R.id.tv_train_type);
            tv_part = itemView.findViewById(R.id.tv_part);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            iv_pass = itemView.findViewById(R.id.iv_pass);
        }

        /**
         * Builds an exam time range ending at create_time. It rounds the time used to whole
         * minutes and shows the pass icon by score.
         */
        public void setData(Journey journey){
            if(journey.Part==null){
                tv_subject_part.setVisibility(View.GONE);
            }else{
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journey.Part.getName());
            }
            // use_time is taken in seconds and scaled to milliseconds to match create_time. For
            // example, use_time 1530 moves the start 1,530,000 ms before create_time.
            long startTime=journey.create_time-(journey.use_time*1000);
            tv_exam_time.setText(getPeriod(startTime,journey.create_time));

            tv_question_count.setText(String.valueOf(journey.tpcount));
            tv_score.setText(String.valueOf(journey.score));

            // Converting through String keeps BigDecimal from copying binary float noise. 1530
            // seconds gives 25.5, which HALF_UP rounds to 26 minutes; 1500 seconds gives exactly
            // 25.
            BigDecimal b = new BigDecimal(String.valueOf(journey.use_time/60f));
            b = b.setScale(0, BigDecimal.ROUND_HALF_UP);
            tv_use_time.setText(b.intValue()+"分钟");
            tv_train_type.setText(journey.TrainType);
            // Unlike tv_subject_part, which is hidden when Part is null, this field is set to an
            // empty string.
            tv_part.setText(journey.Part == null ? "" : journey.Part.getName());

            if(journey.create_time!=0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间："+SDF_yyMMddHHmmss.format(journey.create_time));
            }else{
                tv_create_time.setVisibility(View.GONE);
            }

            if (journey.score>=90)//模拟考试90分以上算及格，小于90分为不及格
                iv_pass.setVisibility(View.VISIBLE);
            else
                iv_pass.setVisibility(View.GONE);

            setImages(journey.getImages(), journey.Part == null ? 0 : journey.Part.value());
        }
    }

    class ItemKSCJViewHolder extends ItemBaseViewHolder {

        public ItemKSCJViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(){

        }
    }

    class ItemKSQRViewHolder extends ItemBaseViewHolder {

        public ItemKSQRViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(){

        }
    }

    class ItemKSYYViewHolder extends ItemBaseViewHolder {

        public ItemKSYYViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(){

        }
    }

    /**
     * 停训记录
     */
    class ItemTXViewHolder extends ItemBaseViewHolder {

        private TextView tv_apply_date;//停训申请日期
        private TextView tv_drop_out_time;//停训结束日期
        private TextView tv_train_type;
        private TextView tv_learn_time;//已学时长
        private TextView tv_create_time;//更新时间

        public ItemTXViewHolder(View itemView) {
            super(itemView);
            tv_apply_date = itemView.findViewById(R.id.tv_apply_date);
            tv_drop_out_time = itemView.findViewById(R.id.tv_drop_out_time);
            tv_train_type = itemView.findViewById(R.id.tv_train_type);
            tv_learn_time = itemView.findViewById(R.id.tv_learn_time);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * The apply and drop times are cut to day precision by formatDateToDay. learn_times is
         * shown as a count of days.
         */
        public void setData(Journey journey){
            tv_apply_date.setText(formatDateToDay(journey.apply_time));
            tv_drop_out_time.setText(formatDateToDay(journey.drop_time));
            tv_train_type.setText(journey.TrainType);
            tv_learn_time.setText(journey.learn_times+"天");

            if(journey.create_time!=0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间："+SDF_yyMMddHHmmss.format(journey.create_time));
            }else{
                tv_create_time.setVisibility(View.GONE);
            }

            setImages(journey.getImages(), journey.Part == null ? 0 : journey.Part.value());
        }
    }

    /**
     * 教学年志
     */
    class ItemJYNZViewHolder extends ItemBaseViewHolder {
        private TextView tv_apply_date;       //申请日期
        private TextView tv_graduation_date;//结业日期
        private TextView tv_train_type;     //驾照类型
        private TextView tv_coach_name;     //教员名字
        private TextView tv_part1_time;      //科目一学时，单位天
        private TextView tv_part2_time;      //科目二学时，单位天
        private TextView tv_part3_time;      //科目三学时，单位天
        private TextView tv_part4_time;      //科目四学时，单位天
        private TextView tv_learn_time;     //学习时长，科目一到四累积时长，单位天
        private TextView tv_create_time;

        public ItemJYNZViewHolder(View itemView) {
            super(itemView);
            tv_apply_date = itemView.findViewById(R.id.tv_apply_date);
            tv_graduation_date = itemView.findViewById(R.id.tv_graduation_date);
            tv_train_type = itemView.findViewById(R.id.tv_train_type);
            tv_coach_name = itemView.findViewById(R.id.tv_coach_name);
            tv_part1_time = itemView.findViewById(R.id.tv_part1_time);
            tv_part2_time = itemView.findViewById(R.id.tv_part2_time);
            tv_part3_time = itemView.findViewById(R.id.tv_part3_time);
            tv_part4_time = itemView.findViewById(R.id.tv_part4_time);
            tv_learn_time = itemView.findViewById(R.id.tv_learn_time);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * Shows application and completion dates, per-subject days and their total. The coach name
         * comes from the coach map when it has an entry.
         */
        public void setData(Journey journey){
            tv_apply_date.setText(formatDateToDay(journey.apply_time));
            tv_graduation_date.setText(formatDateToDay(journey.complete_time));
            tv_train_type.setText(journey.TrainType);
            // The name found in the map is written back into the Journey itself. It stays there on
            // later binds, even if the map entry changes. Without a map entry, the Journey's own
            // coach_name is shown.
            if (mCoachMap.containsKey(journey.CoachNum)) {
                CoachList coachList = mCoachMap.get(journey.CoachNum);
                journey.coach_name = coachList.getName();
            }
            tv_coach_name.setText(journey.coach_name);
            tv_part1_time.setText(journey.p1_times+"天");
            tv_part2_time.setText(journey.p2_times+"天");
            tv_part3_time.setText(journey.p3_times+"天");
            tv_part4_time.setText(journey.p4_times+"天");

            // The total stays in the default text colour, and the per-subject breakdown is wrapped
            // in a gray font tag. For example, all_times 40 with 5/15/15/5 renders as
            // 40天（科一5天、科二15天、科三15天、科四5天）. The total is shown as given; it is not summed here.
            tv_learn_time.setText(Html.fromHtml(journey.all_times+"天" + "<font color=\"#666666\">" + "（科一" + journey.p1_times + "天、科二" + journey.p2_times + "天、科三" + journey.p3_times + "天、科四" + journey.p4_times + "天）" + "</font>"));

            if(journey.create_time!=0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间："+SDF_yyMMddHHmmss.format(journey.create_time));
            }else{
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journey.getImages(), journey.Part == null ? 0 : journey.Part.value());
        }
    }

    /**
     * 驾照培训报名
     */
    class ItemJSPXBMViewHolder extends ItemBaseViewHolder {
        private TextView tv_school_name;//所属驾校
        private TextView tv_phone;//手机(已备案)
        private TextView tv_id_card;    //身份证
        private TextView tv_coach_name; //教员
        private TextView tv_busi_type; //业务类型 统一处理
        private TextView tv_train_type; //驾照类型
        private TextView tv_course_name;//培训科目 统一处理
        private TextView tv_create_time;//创建时间 统一处理

        public ItemJSPXBMViewHolder(View itemView) {
            super(itemView);
            tv_school_name = itemView.findViewById(R.id.tv_school_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_id_card = itemView.findViewById(R.id.tv_id_card);
            tv_coach_name = itemView.findViewById(R.id.tv_coach_name);
            tv_busi_type = itemView.findViewById(R.id.tv_busi_type);
            tv_train_type = itemView.findViewById(R.id.tv_train_type);
            tv_course_name = itemView.findViewById(R.id.tv_course_name);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * Shows enrolment details: school, phone, ID card, coach, business type, licence type and
         * course.
         */
        public void setData(Journey journey){
            tv_school_name.setText(journey.school_name);
            tv_phone.setText(journey.mobile);
            tv_id_card.setText(journey.card_no);
            if (mCoachMap.containsKey(journey.CoachNum)) {
                CoachList coachList = mCoachMap.get(journey.CoachNum);
                journey.coach_name = coachList.getName();
            }
            tv_coach_name.setText(journey.coach_name);
            // When bns_type is null, this field is left untouched.
            if(journey.bns_type != null)
                tv_busi_type.setText(journey.bns_type.getText());
            tv_train_type.setText(journey.TrainType);
            // CourseType cannot be null here. This holder is created only for ITEM_TYPE_JSPXBM,
            // which getItemViewType returns only for a non-null CourseType of BM.
            tv_course_name.setText(journey.CourseType.getText());

            if(journey.create_time!=0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间："+SDF_yyMMddHHmmss.format(journey.create_time));
            }else{
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journey.getImages(), journey.Part == null ? 0 : journey.Part.value());
        }
    }

    /**
     * 集中课堂培训
     */
    class ItemJZKTPXViewHolder extends ItemPXViewHolder{


        public ItemJZKTPXViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Adds nothing to the base binding. The row differs from the others only by its layout and
         * by the label getStudyName picks for ITEM_TYPE_JZKTPX.
         */
        @Override
        public void setData(Journey journey,int viewType){
            super.setData(journey,viewType);

        }
    }

    /**
     * 远程教育
     */
    class ItemYCJYViewHolder extends ItemPXViewHolder {


        public ItemYCJYViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Adds nothing to the base binding. getStudyName labels ITEM_TYPE_YCJY with the same text
         * it uses as its default.
         */
        @Override
        public void setData(Journey journey,int viewType){
            super.setData(journey,viewType);

        }
    }


    /**
     * 模拟培训
     */
    class ItemMNPXViewHolder extends ItemPXViewHolder {
        private TextView tv_platno;

        public ItemMNPXViewHolder(View itemView) {
            super(itemView);
            tv_platno = itemView.findViewById(R.id.tv_platno);
        }

        /**
         * The plate number is taken straight from the Journey. Unlike ItemSCPXViewHolder, this
         * holder does not consult the car map.
         */
        @Override
        public void setData(Journey journey,int viewType){
            super.setData(journey,viewType);
            tv_platno.setText(journey.plate_no);
        }
    }

    /**
     * 实操培训详情
     */
    class ItemSCPXViewHolder extends ItemPXViewHolder {
        private TextView tv_platno;       //车牌号
        private TextView tv_mileage;      //培训里程
        private TextView tv_speed;        //最高时速

        public ItemSCPXViewHolder(View itemView) {
            super(itemView);
            tv_platno = itemView.findViewById(R.id.tv_platno);
            tv_mileage = itemView.findViewById(R.id.tv_mileage);
            tv_speed = itemView.findViewById(R.id.tv_speed);
        }

        /**
         * Runs the shared ItemPXViewHolder binding first. It then replaces plate_no from the car
         * map by CarNum and formats mileage and top speed.
         */
        @Override
        public void setData(Journey journey,int viewType){
            super.setData(journey,viewType);
            if (mCarMap.containsKey(journey.CarNum)) {
                CarList carList = mCarMap.get(journey.CarNum);
                journey.plate_no = carList.getPlatno();
            }
            tv_platno.setText(journey.plate_no);
            DecimalFormat df = new DecimalFormat("0.00");

            // Mileage is divided by 1000 and printed with two decimals. For example, 12340 shows
            // as 12.34公里.
            tv_mileage.setText(df.format(journey.Mileage/1000f)+"公里");
            // A speed of zero or below prints a plain 0, because that branch of the ternary is an
            // int and not formatted text. 45600 shows as 45.60公里/小时.
            tv_speed.setText((journey.maxspeed_valid <= 0 ? 0 : df.format(journey.maxspeed_valid/1000f))+"公里/小时");
        }
    }


    /**
     * 培训详情基类
     */
    class ItemPXViewHolder extends ItemBaseViewHolder {
        /**
         * Shared base for the four training-session holders. Every layout they inflate must supply
         * all of the view ids looked up below.
         */
        private TextView tv_study_name;         //类型名称
        private TextView tv_subject_part;         //科目
        private TextView tv_training_period;    //培训时间段
        private TextView tv_valid_Time;         //有效时长
        private TextView tv_training_duration;  //培训时长
        private TextView tv_school_time;        //有效学时（培训时长的备注）
        private TextView tv_coach_name;         //教员名字                [统一处理]
        private TextView tv_create_time;        //创建时间                [统一处理]
        private LinearLayout ll_examine;        //审核信息
        private LinearLayout ll_reason;        //不合格原因
        private TextView tv_examine_state;      //审核状态
        private TextView tv_examine_time;       //审核时间
        private TextView tv_valid_hours;        //有效学时(进度培训)
        private TextView tv_invalid_reason;     //不合格原因

        public ItemPXViewHolder(View itemView) {
            super(itemView);

            tv_study_name = itemView.findViewById(R.id.tv_study_name);
            tv_subject_part= itemView.findViewById(R.id.tv_subject_part);
            tv_training_period = itemView.findViewById(R.id.tv_training_period);
            tv_valid_Time = itemView.findViewById(R.id.tv_valid_Time);
            tv_training_duration = itemView.findViewById(R.id.tv_training_duration);
            tv_school_time = itemView.findViewById(R.id.tv_school_time);
            tv_coach_name = itemView.findViewById(R.id.tv_coach_name);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            ll_examine=itemView.findViewById(R.id.ll_examine);
            ll_reason=itemView.findViewById(R.id.ll_reason);
            tv_examine_state=itemView.findViewById(R.id.tv_examine_state);
            tv_examine_time=itemView.findViewById(R.id.tv_examine_time);
            tv_valid_hours=itemView.findViewById(R.id.tv_valid_hours);
            tv_invalid_reason=itemView.findViewById(R.id.tv_invalid_reason);
        }

        /**
         * Returns 远程教学 for any view type other than the four listed. A RecordNum whose first
         * character is 9 overrides the label with 从业培训 whatever the view type. The isEmpty check
         * keeps substring(0, 1) from throwing on a null or empty RecordNum.
         */
        public String getStudyName(Journey journey,int viewType) {
            String name="远程教学";
            switch (viewType) {
                case ITEM_TYPE_SCPX://实操培训
                    name = "实操培训";
                    break;
                case ITEM_TYPE_JZKTPX://集中课堂培训
                    name = "集中课堂培训";
                    break;
                case ITEM_TYPE_MNPX://模拟培训
                    name = "模拟培训";
                    break;
                case ITEM_TYPE_YCJY://远程教学
                    name = "远程教学";
                    break;
            }
            if (!TextUtils.isEmpty(journey.RecordNum) && journey.RecordNum.substring(0, 1).equals("9")) {
                name="从业培训";
            }
            return name;
        }

        /**
         * Fills the label, subject, time range, raw and valid durations, coach, update time and
         * images. When the adapter was built with the audit flag, it also fills the audit block.
         */
        public void setData(Journey journey,int viewType) {

            tv_study_name.setText(getStudyName(journey, viewType));
            if(journey.Part==null){
                tv_subject_part.setVisibility(View.GONE);
            }else{
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journey.Part.getName());
            }
            long end_time = journey.end_time;
            tv_training_period.setText(getPeriod(journey.StartTime, end_time));
            // With no invalid-message text, the icon and click handler are removed from the
            // valid-time field, so it reads as plain text.
            if(TextUtils.isEmpty(journey.message_invalid)){
                tv_valid_Time.setCompoundDrawables(null,null,null,null);
                tv_valid_Time.setOnClickListener(null);
            }
            DecimalFormat df = new DecimalFormat("0.00");
            // Read from user preferences on every bind. It divides minutes into 学时 below.
            float hour_count = Float.valueOf(UserInfoPrefs.getInstance().getHourCount());
            // Minutes are shown together with hours. For example, Duration 90 with hour_count 45
            // shows 90分钟(2.00学时). If either value is 0 or below, 0.00 is printed, so a zero never
            // reaches the division.
            tv_training_duration.setText(journey.Duration+"分钟(" + df.format(journey.Duration > 0 && hour_count > 0 ? (journey.Duration / hour_count) : 0)+"学时)");
            tv_school_time.setText(journey.duration_valid + "分钟(" + df.format(journey.duration_valid > 0 && hour_count > 0 ? (journey.duration_valid / hour_count) : 0) + "学时)");

            // As in the other holders, a coach-map hit overwrites coach_name on the Journey
            // itself.
            if (mCoachMap.containsKey(journey.CoachNum)) {
                CoachList coachList = mCoachMap.get(journey.CoachNum);
                journey.coach_name = coachList.getName();
            }
            tv_coach_name.setText(journey.coach_name);

            if(journey.create_time!=0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间："+SDF_yyMMddHHmmss.format(journey.create_time));
            }else{
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journey.getImages(), journey.Part == null ? 0 : journey.Part.value());

            // The reason row appears only when provincereason has text. An audit time of 0 prints
            // 暂无 instead of a timestamp. provincetime is shown as minutes.
            if (isShowSupervisionTime){
                ll_examine.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(journey.provincereason)) {
                    ll_reason.setVisibility(View.VISIBLE);
                    tv_invalid_reason.setText(journey.provincereason + "");
                }else{
                    ll_reason.setVisibility(View.GONE);
                }
                tv_examine_state.setText(journey.provinceauditstage.getText() + "");
                if (journey.provinceaudittime==0){
                    tv_examine_time.setText("暂无");
                }else {
                    tv_examine_time.setText(SDF_yyMMddHHmmss.format(journey.provinceaudittime));
                }
                tv_valid_hours.setText(journey.provincetime+"分钟");
            }
            else{
                ll_examine.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 通用的VIEW 包含一个可折叠的图片列表
     */
    class ItemBaseViewHolder extends RecyclerView.ViewHolder{

        /**
         * mAllImages is the full list, which the photo viewer always receives. mFewImages is its
         * first four entries. setImages refills both lists in place for each bind.
         */
        private List<String> mAllImages = new ArrayList<>();//所有照片
        private List<String> mFewImages = new ArrayList<>();//部分有照片（折叠起来的）
        /**
         * Reset to false by every setImages call, so a recycled row always starts collapsed.
         */
        private boolean mIsShowAllImages;//是否显示所有照片
        private RecyclerView rv_images;//图片显示容器

        private ImageAdapter mAdapter;

        // ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 图片更多操作条目(过多折叠，观看收起功能) ↓↓↓↓↓↓↓↓↓↓↓↓↓↓
        private TextView tv_show_more;
        //↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑


        public ItemBaseViewHolder(View itemView) {
            // Sets up the grid and the expand/collapse toggle once per holder. The adapter starts
            // on mFewImages.
            super(itemView);
            rv_images = itemView.findViewById(R.id.rv_images);
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), IMAGE_GRID_LAYOUT_SPAN_COUNT);
            rv_images.setLayoutManager(layoutManager);
            // A tap opens the browser on mAllImages at the tapped position. mFewImages is always a
            // prefix of mAllImages, so an index from the collapsed grid points at the same image.
            mAdapter = new ImageAdapter(mFewImages, (v, position) ->
                    new WebPhotoBrowseWindow(itemView.getContext())
                            .show(v, mAllImages, position, false, true));
            rv_images.setAdapter(mAdapter);

            tv_show_more = (TextView) itemView.findViewById(R.id.tv_show_more);
            // Each tap swaps the grid between the preview list and the full list and flips the
            // button text to match.
            tv_show_more.setOnClickListener(v -> {
                if (mIsShowAllImages) {
                    tv_show_more.setText("查看更多");
                    mIsShowAllImages = false;
                    mAdapter.setPaths(mFewImages);
                    mAdapter.notifyDataSetChanged();
                } else {
                    tv_show_more.setText("收起");
                    mIsShowAllImages = true;
                    mAdapter.setPaths(mAllImages);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }


        /**
         * 设置图片列表
         * @param images 图片地址
         * @param paertValue 科目值
         */
        public void setImages(List<String> images, int paertValue) {
            // Both lists are cleared first, so a recycled holder drops the previous row's images.
            mAllImages.clear();
            mFewImages.clear();

            // The grid shows only for part values 2 and 3. A null Part arrives as 0 and hides it.
            rv_images.setVisibility(paertValue == 2 || paertValue == 3 ? View.VISIBLE : View.GONE);

            if(images != null) {
                mAllImages.addAll(images);
            }

            // Copies up to the first four images. With 6 images the preview holds 4; with 3 it
            // holds all 3.
            for (int i = 0; i < 4 && mAllImages.size() > i; i++) {
                mFewImages.add(mAllImages.get(i));
            }

            mAdapter.setPaths(mFewImages);
            mAdapter.notifyDataSetChanged();

            //初始设置为查看更多
            mIsShowAllImages = false;
            tv_show_more.setText("查看更多");
            // The more button appears only when there are over four images and the part value is
            // neither 1 nor 4. For example, 6 images with part value 2 show the button; 6 images
            // with part value 4 do not.
            if (mAllImages.size() > 4 && paertValue != 1 && paertValue != 4) {
                tv_show_more.setVisibility(View.VISIBLE);
            } else {
                tv_show_more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing to bind; the header text is fixed when onCreateViewHolder builds the view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {

        }
    }


    /**
     * Appends without removing duplicates and then refreshes every row. A null list makes
     * ArrayList.addAll throw NullPointerException.
     */
    public void addAll(List<Journey> journeys) {
        mDataList.addAll(journeys);
        notifyDataSetChanged();
    }

    /**
     * Removes all journeys. The header row remains, because getItemCount always adds one.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * With this constructor the audit block stays hidden in every training row.
     */
    public JourneyListAdapter() {
    }
    public JourneyListAdapter(boolean isShowSupervisionTime_) {
        isShowSupervisionTime=isShowSupervisionTime_;
    }

    /**
     * The start always carries a full date. The end carries a date only when the span is strictly
     * greater than 86,400,000 ms, so a span of exactly 24 hours prints just the end's time. For
     * example, a start at 08:00 and an end at 10:30 on the same day print as the start's date,
     * 08:00 - 10:30. Both formatters use the default time zone.
     */
    public String getPeriod(long startTime, long end_time) {
        //跨度超过一天时结束时间带日期，否则只显示时分
        StringBuilder stringBuilder = new StringBuilder();
        SimpleDateFormat sdfYmd = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        SimpleDateFormat sdfHm = new SimpleDateFormat("HH:mm", Locale.CHINA);

        stringBuilder.append(sdfYmd.format(startTime)).append(" - ");

        if ((end_time - startTime) > 24 * 60 * 60*1000) {
            stringBuilder.append(sdfYmd.format(end_time));
        } else {
            stringBuilder.append(sdfHm.format(end_time));
        }
        return stringBuilder.toString();
    }

    private String formatDateToMinute(long date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Cuts a millisecond timestamp to year, month and day in the default locale and time zone.
     * Used for the stop-training and annual-record dates.
     */
    private String formatDateToDay(long date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
