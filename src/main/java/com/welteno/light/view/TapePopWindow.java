/*
 * Shows a list of tape entries in a popup half the screen tall, one row per entry with its name,
 * duration and creation date plus edit and delete icons. initView builds everything once, from the
 * constructor: it sizes the window, binds the list to the inner Adapter and wires the close
 * control. Row taps and icon taps are sent, by adapter position, to the single OnItemClick
 * listener given to setOnItemClick, and taps made while none is set are dropped. Callers reach the
 * adapter through getAdapter().
 */
package com.welteno.light.view;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteno.light.R;
import com.welteno.light.entity.TapeEntity;

import java.util.List;

public class TapePopWindow extends PopupWindow {

    private static final String TAG = TapePopWindow.class.getName();
    private RelativeLayout closeRv;
    private TextView countTv;
    private View view;
    private Activity activity;
    private RecyclerView recyclerView;


    private final List<TapeEntity> tapeList;
    private Adapter adapter;

    public Adapter getAdapter() {
        return adapter;
    }

    public TapePopWindow(Activity activity, List<TapeEntity> tapeList) {
        super(activity);
        this.activity = activity;
        this.tapeList = tapeList;
        initView();
    }

    private void initView() {

        view = LayoutInflater.from(activity).inflate(R.layout.playbar_menu_window, null);
        setContentView(view);
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        // Height is half the default display's height, e.g. a 1080x1920 screen gives 960 px, while
        // width fills the screen.
        final int popupHeight = outSize.y / 2;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(popupHeight);
        setFocusable(true);
        setOutsideTouchable(true);
        // With outside-touchable set, a background is what lets a touch outside the popup dismiss
        // it.
        setBackgroundDrawable(activity.getResources().getDrawable(R.color.bg_white));
        setAnimationStyle(R.style.pop_window_animation);

        // Touch Y is relative to the content view and is compared with that view's top, so a
        // release only dismisses when it lands above the view's top edge. Returning true consumes
        // every touch on the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });


        recyclerView = view.findViewById(R.id.rv_playing_list);
        adapter = new Adapter(tapeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is read at click time, so it may be set or replaced after
                // construction.
                if (onItemClick != null) {
                    onItemClick.itemClick(position);
                }

            }
        });
        // Only the ids registered in convert reach this listener. Any other id falls to default
        // and is ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_edit:
                    if (onItemClick != null) {
                        onItemClick.editClick(position);
                    }
                    break;
                case R.id.iv_del:
                    if (onItemClick != null) {
                        onItemClick.delClick(position);
                    }
                    break;
                default:
                    break;
            }
        });

        closeRv = view.findViewById(R.id.playing_list_close_rv);
        countTv = view.findViewById(R.id.playing_list_count_tv);

        closeRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Receives adapter positions, which index the list passed to the constructor.
     */
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void itemClick(int position);

        void editClick(int position);

        void delClick(int position);
    }

    /**
     * Inner class, so each adapter belongs to one popup instance.
     */
    public class Adapter extends BaseQuickAdapter<TapeEntity, BaseViewHolder> {

        public Adapter(List<TapeEntity> data) {
            super(R.layout.item_tape_rv_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TapeEntity item) {
            TextView textView = helper.getView(R.id.tv_name);
            TextView textView_time = helper.getView(R.id.tv_time);
            TextView textView_date = helper.getView(R.id.tv_date);

            textView.setText(item.getName());
            // Duration and creation date are set as text directly, so each row shows the entity's
            // own string with no formatting here.
            textView_time.setText(item.getDuration());
            textView_date.setText(item.getCreatDate());
            // Registering the icon ids routes taps on them to the child-click listener in initView
            // rather than the row's item-click listener.
            helper.addOnClickListener(R.id.iv_edit);
            helper.addOnClickListener(R.id.iv_del);

        }
    }
}
