package com.lorlezo.module_my.contract;

import android.content.Intent;

import com.aliyun.player.source.VidSts;
import com.lorlezo.lib_model.base.interfaces.IBaseView;
import com.lorlezo.lib_model.base.interfaces.IPresenter;
import com.lorlezo.lib_model.bean.course.ItemVideoDetailsBean;

/**
 * The video player page. Written in Java: the page reads the host's intent as {@code intent}, the
 * property form of {@link View#getIntent()}.
 */
public interface NetVideoPlayContract {

    interface View extends IBaseView {
        Intent getIntent();

        void showVideoTitle(String title);

        /** Hands a newly chosen video to every page of the screen. */
        void changePlayVideo(ItemVideoDetailsBean videoDetails);

        void setCollectStateYes();

        void setCollectStateNo();

        void downStateNo();

        void downStateYes();

        void hideTutorialTab();

        void playNextPro();

        void showAddNoteDialog(String vodId);

        void showNoteListDialog(String vodId);

        void playVideoByVidSts(VidSts vidSts);

        /** Plays a downloaded video; media is the name of its download folder. */
        void playLocalVideo(String media);

        void setMarqueeText(String text);

        void seekToPosition(int position);

        void showLevelTopAd(String money);
    }

    interface Presenter extends IPresenter<View> {
        ItemVideoDetailsBean getVideoDetails();

        String getApp_id();

        String getApp_type();

        void doCollect();

        void goToNotes();

        /** Moves to where the user left the current video, given its duration in milliseconds. */
        void seekToHistoryPosition(int duration);

        void changePlayVideo(ItemVideoDetailsBean bean);

        void checkGoodsCanLevel();

        void addSpeedProgressToDb(int position, int duration);

        /** Records the last video played, with the catalog's play type. */
        void addRecord(String playType);
    }
}
