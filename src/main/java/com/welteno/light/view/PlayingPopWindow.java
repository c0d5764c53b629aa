/*
 * Builds a popup as wide as the screen and half the display height that lists each song row
 * DBManager returns, with a count header above the list. Tapping a row stores that song's id under
 * "id" through MyMusicUtil, broadcasts a command carrying the song's path on
 * MusicPlayerService.PLAYER_MANAGER_ACTION, and then dismisses the popup. The close view also
 * dismisses it.
 */
package com.welteno.light.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.welteno.light.R;
import com.welteno.light.database.DBManager;
import com.welteno.light.service.MusicPlayerService;
import com.welteno.light.tool.MyMusicUtil;

import java.util.List;

/**
 * Bottom sheet with the phone's songs as "name - singer". A tap plays that song and closes it.
 */
public class PlayingPopWindow extends PopupWindow {

    public PlayingPopWindow(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.playbar_menu_window, null);
        setContentView(view);
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is half the display height in pixels as reported by getSize. For example, a
        // display 1920 pixels tall gives 960.
        setHeight(outSize.y / 2);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(activity.getResources().getDrawable(R.color.bg_white));
        setAnimationStyle(R.style.pop_window_animation);

        // Each row is read by index: 0 is a numeric id, 1 and 2 are joined for the label, and 3 is
        // the path sent on a tap. A row with fewer than four fields throws when it is bound or
        // tapped.
        List<List<String>> musicList = DBManager.getInstance(activity).getMusicList();
        TextView countTv = view.findViewById(R.id.playing_list_count_tv);
        // For example, 12 rows give the header 共12首.
        countTv.setText("共" + musicList.size() + "首");

        RecyclerView recyclerView = view.findViewById(R.id.rv_playing_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        BaseQuickAdapter<List<String>, BaseViewHolder> adapter =
                new BaseQuickAdapter<List<String>, BaseViewHolder>(R.layout.item_music_list, musicList) {
                    @Override
                    protected void convert(BaseViewHolder helper, List<String> item) {
                        TextView nameTv = helper.getView(R.id.tv_music_item);
                        nameTv.setText(item.get(1) + " - " + item.get(2));
                    }
                };
        // position indexes the same musicList that was handed to the adapter, so the tapped
        // position maps to the row that was shown.
        adapter.setOnItemClickListener((a, v, position) -> {
            List<String> music = musicList.get(position);
            // Integer.parseInt throws NumberFormatException if field 0 is not a whole number, and
            // in that case no broadcast is sent.
            MyMusicUtil.setShared("id", Integer.parseInt(music.get(0)));
            Intent intent = new Intent(MusicPlayerService.PLAYER_MANAGER_ACTION);
            intent.putExtra("cmd", 2);
            // The path is field 3 of the row; cmd 2 travels with it as a separate extra.
            intent.putExtra("path", music.get(3));
            BluetoothUtils.sendBroadcast(intent);
            dismiss();
        });
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.playing_list_close_rv).setOnClickListener(v -> dismiss());
    }
}
