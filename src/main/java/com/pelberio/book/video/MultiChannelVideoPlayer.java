/*
 * Extends the JZ standard video player with a panel for switching between two playback origins and
 * between the stream units each origin holds, one per definition type. VideoInfo is built from a
 * JSON-backed map: its mp4 list becomes the official origin and its m3u8 list the yun origin. Each
 * Origin maps DefinitionType to Unit in insertion order. Choosing an origin or a unit sets
 * currentOrigin and currentUnit, then calls changeOrigin. That stops playback, calls setUp again
 * with the VideoInfo, origin and unit as extra objects, and starts playing, while setUp redraws
 * the selector buttons from this shared state. The UI-state overrides keep the selector row in
 * step with the top controls and close both dropdowns.
 */
package com.pelberio.book.video;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.telravan.book.R;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiChannelVideoPlayer extends JZVideoPlayerStandard {
    public MultiChannelVideoPlayer(Context context) {
        super(context);
    }

    public MultiChannelVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Filled from setUp's extra objects only while still null, so the re-entrant setUp calls made
     * by changeOrigin keep the first VideoInfo; setUp(VideoInfo) always overwrites it.
     */
    private VideoInfo videoInfo;

    /**
     * These are compared by reference with videoInfo's origins and with the Unit objects stored in
     * button tags, so they must be the very instances held by videoInfo.
     */
    private VideoInfo.Origin currentOrigin;
    private VideoInfo.Unit currentUnit;

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        // The base setUp runs first so the player's own state is in place before the extra objects
        // are read.
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);

        // changeOrigin passes title, VideoInfo, origin and unit in that order, so index 1 is the
        // VideoInfo, 2 the origin and 3 the unit; anything of another type there is ignored.
        if (videoInfo == null && objects.length > 1) {
            if (objects[1] instanceof VideoInfo) {
                videoInfo = (VideoInfo) objects[1];
                if (objects.length > 2 && objects[2] instanceof VideoInfo.Origin) {
                    currentOrigin = (VideoInfo.Origin) objects[2];
                }
                if (objects.length > 3 && objects[3] instanceof VideoInfo.Unit) {
                    currentUnit = (VideoInfo.Unit) objects[3];
                }
                // With the origin or unit missing, an origin is chosen automatically. That path
                // calls changeOrigin, which re-enters setUp, but videoInfo is already set by then,
                // so this block is skipped the second time.
                if (currentOrigin == null || currentUnit == null) {
                    autoSelectOriginUnit();
                }
            }
        }

        // Runs on every setUp, including the re-entrant one, so the buttons always match the
        // origin and unit just applied.
        configContainerButtons();
        hideAllControlContainer();
    }

    /**
     * Replaces any earlier VideoInfo and picks an origin at once, which through changeOrigin also
     * sets up playback, starts it and clicks the fullscreen button; init must already have run
     * because the views are used.
     */
    public void setUp(@NonNull VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        autoSelectOriginUnit();
    }

    /**
     * An origin counts as usable only if it is non-null and has at least one unit, and yun is
     * tried before official. With neither usable, only a toast is shown and currentOrigin and
     * currentUnit keep their values. videoInfo must be non-null here.
     */
    private void autoSelectOriginUnit() {
        if (videoInfo.yunOrigin != null && videoInfo.yunOrigin.getUnits() != null && videoInfo.yunOrigin.getUnits().size() > 0) {
            selectOriginYun();
        } else if (videoInfo.officialOrigin != null && videoInfo.officialOrigin.getUnits() != null && videoInfo.officialOrigin.getUnits().size() > 0) {
            selectOriginOfficial();
        } else {
            ToastUtils.show("获取视频播放线路失败");
        }
    }

    /**
     * Views looked up in init from the layout of getLayoutId; there is one quality TextView per
     * DefinitionType except UNKNOWN, which getControlQualityTv maps to the OD view.
     */
    RelativeLayout multiChannelControlRl;
    LinearLayout controlOriginContainerLl;
    LinearLayout controlQualityContainerLl;
    TextView controlOriginTv;
    TextView controlOriginOfficialTv;
    TextView controlOriginYunTv;
    TextView controlQualityTv;
    TextView controlQualityFdTv;
    TextView controlQualityLdTv;
    TextView controlQualitySdTv;
    TextView controlQualityHdTv;
    TextView controlQualityOdTv;
    TextView controlQualityHd2kTv;
    TextView controlQualityHd4kTv;
    LinearLayout progressContainer;
    View progressContainerLeft;
    View progressContainerRight;
    SeekBar progressBackgroud;

    /**
     * Every selector view sends its clicks to this player's onClick, which also passes them on to
     * the base class.
     */
    @Override
    public void init(Context context) {
        super.init(context);

        multiChannelControlRl = findViewById(R.id.multi_channel_control_rl);
        controlOriginContainerLl = findViewById(R.id.control_origin_container_ll);
        controlQualityContainerLl = findViewById(R.id.control_quality_container_ll);
        controlOriginTv = findViewById(R.id.control_origin_tv);
        controlOriginYunTv = findViewById(R.id.control_origin_yun_tv);
        controlOriginOfficialTv = findViewById(R.id.control_origin_official_tv);
        controlOriginTv.setOnClickListener(this);
        controlOriginYunTv.setOnClickListener(this);
        controlOriginOfficialTv.setOnClickListener(this);
        controlQualityTv = findViewById(R.id.control_quality_tv);
        controlQualityFdTv = findViewById(R.id.control_quality_fd_tv);
        controlQualityLdTv = findViewById(R.id.control_quality_ld_tv);
        controlQualitySdTv = findViewById(R.id.control_quality_sd_tv);
        controlQualityHdTv = findViewById(R.id.control_quality_hd_tv);
        controlQualityOdTv = findViewById(R.id.control_quality_od_tv);
        controlQualityHd2kTv = findViewById(R.id.control_quality_hd2k_tv);
        controlQualityHd4kTv = findViewById(R.id.control_quality_hd4k_tv);
        controlQualityTv.setOnClickListener(this);
        controlQualityFdTv.setOnClickListener(this);
        controlQualityLdTv.setOnClickListener(this);
        controlQualitySdTv.setOnClickListener(this);
        controlQualityHdTv.setOnClickListener(this);
        controlQualityOdTv.setOnClickListener(this);
        controlQualityHd2kTv.setOnClickListener(this);
        controlQualityHd4kTv.setOnClickListener(this);

        progressContainer = findViewById(R.id.bottom_seek_progress_container);
        progressContainerLeft = findViewById(R.id.bottom_seek_progress_container_left);
        progressContainerRight = findViewById(R.id.bottom_seek_progress_container_right);
        progressBackgroud = findViewById(R.id.bottom_seek_progress_background);
        // Disabled so the background bar only displays progress and takes no touch input.
        progressBackgroud.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every view, so the base controls keep working; the branches below
        // react only to the selector ids.
        super.onClick(v);
        if (v.getId() == R.id.control_origin_tv) {

            // Opening the origin dropdown closes the quality dropdown and clears its tag, so at
            // most one dropdown is open at a time.
            controlQualityTv.setTag("");
            controlQualityContainerLl.setVisibility(GONE);

            // The header's tag holds the string "visible" while its dropdown is open and anything
            // else means closed, so each click toggles it.
            if ("visible".equals(v.getTag())) {
                v.setTag("");
                controlOriginContainerLl.setVisibility(GONE);
            } else {
                v.setTag("visible");
                controlOriginContainerLl.setVisibility(VISIBLE);
            }
        }

        else if (v.getId() == R.id.control_origin_official_tv) {
            selectOriginOfficial();
        }

        else if (v.getId() == R.id.control_origin_yun_tv) {
            selectOriginYun();
        }

        else if (v.getId() == R.id.control_quality_tv) {

            // Same toggle as the origin header, with the roles swapped.
            controlOriginTv.setTag("");
            controlOriginContainerLl.setVisibility(GONE);

            if ("visible".equals(v.getTag())) {
                v.setTag("");
                controlQualityContainerLl.setVisibility(GONE);
            } else {
                v.setTag("visible");
                controlQualityContainerLl.setVisibility(VISIBLE);
            }
        }

        else if (v.getId() == R.id.control_quality_fd_tv
                || v.getId() == R.id.control_quality_ld_tv
                || v.getId() == R.id.control_quality_sd_tv
                || v.getId() == R.id.control_quality_hd_tv
                || v.getId() == R.id.control_quality_od_tv
                || v.getId() == R.id.control_quality_hd2k_tv
                || v.getId() == R.id.control_quality_hd4k_tv) {
            // Each definition button's tag is the Unit set in configContainerButtons. Clicking the
            // unit already playing does nothing, while any other unit restarts playback on it
            // within the current origin. A button that was never tagged yields null, and
            // changeOrigin then only shows a toast.
            if (currentUnit != v.getTag()) {
                currentUnit = (VideoInfo.Unit) v.getTag();
                changeOrigin();
            }
        }
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        // When the unit starts at a positive offset inside the whole video, both labels show time
        // on the full video's timeline. begin is treated as seconds, multiplied by 1000 and added
        // to the stream's millisecond values. For example, begin 30 and position 5000 give 35000
        // ms, shown as 35 seconds.
        super.setProgressAndText(progress, position, duration);

        if (currentUnit != null && currentUnit.begin > 0 && currentUnit.begin < videoInfo.duration) {
            // A position of 0 leaves the current-time label as the base class set it.
            if (position != 0) currentTimeTextView.setText(JZUtils.stringForTime(position + currentUnit.begin * 1000));
            totalTimeTextView.setText(JZUtils.stringForTime(duration + currentUnit.begin * 1000));
        }
    }

    /**
     * Starts from the OD view so that UNKNOWN, which has no case, lands on the OD button.
     */
    private TextView getControlQualityTv(@NonNull DefinitionType definitionType) {
        TextView textView = controlQualityOdTv;
        switch (definitionType) {
        case FD:
            textView = controlQualityFdTv;
            break;
        case HD:
            textView = controlQualityHdTv;
            break;
        case LD:
            textView = controlQualityLdTv;
            break;
        case OD:
            textView = controlQualityOdTv;
            break;
        case SD:
            textView = controlQualitySdTv;
            break;
        case HD2K:
            textView = controlQualityHd2kTv;
            break;
        case HD4K:
            textView = controlQualityHd4kTv;
            break;
        }
        return textView;
    }

    /**
     * Rebuilds the selector from videoInfo, currentOrigin and currentUnit. Both origin buttons are
     * hidden first, and each is shown again only if its origin has units. The one that is
     * currentOrigin, by reference, gets the selected background and red text; the other is reset
     * to white with no background.
     */
    private void configContainerButtons() {
        controlOriginOfficialTv.setVisibility(GONE);
        controlOriginYunTv.setVisibility(GONE);
        if (this.videoInfo != null) {
            if (this.videoInfo.officialOrigin != null && this.videoInfo.officialOrigin.getUnits() != null && this.videoInfo.officialOrigin.getUnits().size() > 0) {
                controlOriginOfficialTv.setVisibility(VISIBLE);
                if (currentOrigin == videoInfo.officialOrigin) {
                    controlOriginOfficialTv.setBackgroundResource(R.drawable.bg_icon_selected);
                    controlOriginOfficialTv.setTextColor(Color.RED);
                } else {
                    controlOriginOfficialTv.setBackground(null);
                    controlOriginOfficialTv.setTextColor(Color.WHITE);
                }
            }
            if (this.videoInfo.yunOrigin != null && this.videoInfo.yunOrigin.getUnits() != null && this.videoInfo.yunOrigin.getUnits().size() > 0) {
                controlOriginYunTv.setVisibility(VISIBLE);
                if (currentOrigin == videoInfo.yunOrigin) {
                    controlOriginYunTv.setBackgroundResource(R.drawable.bg_icon_selected);
                    controlOriginYunTv.setTextColor(Color.RED);
                } else {
                    controlOriginYunTv.setBackground(null);
                    controlOriginYunTv.setTextColor(Color.WHITE);
                }
            }
        }

        // Every definition button is first reset to hidden, with white text and no background,
        // because the previous origin may have shown a different set. UNKNOWN and OD share one
        // view, and OD comes after UNKNOWN in values(), so that view ends up with OD's label.
        if (currentOrigin != null) {
            for (DefinitionType definitionType : DefinitionType.values()) {
                TextView textView = getControlQualityTv(definitionType);
                if (textView != null) {
                    textView.setVisibility(GONE);
                    textView.setText(definitionType.getDesc());
                    textView.setTextColor(Color.WHITE);
                    textView.setBackground(null);
                }
            }

            if (currentOrigin.getUnits() != null && currentOrigin.getUnits().size() > 0) {
                // Only definitions present in the origin become visible, each tagged with its Unit
                // for onClick, and the entry that is currentUnit is highlighted. A unit of type
                // UNKNOWN appears on the OD button.
                for (Map.Entry<DefinitionType, VideoInfo.Unit> unitEntry : currentOrigin.getUnits().entrySet()) {
                    TextView textView = getControlQualityTv(unitEntry.getKey());
                    if (textView != null) {
                        textView.setVisibility(VISIBLE);
                        textView.setTag(unitEntry.getValue());
                    }
                    if (currentUnit == unitEntry.getValue()) {
                        if (textView != null) {
                            textView.setBackgroundResource(R.drawable.bg_icon_selected);
                            textView.setTextColor(Color.RED);
                        }
                    }
                }
            }
        }

        // The left marker shows only when the unit starts after 0. The right marker shows only
        // when the unit ends at a positive time before the full video's duration, so end -1, or an
        // end at or past the duration, hides it.
        if (currentUnit == null || currentUnit.begin <= 0) {
            progressContainerLeft.setVisibility(GONE);
        } else {
            progressContainerLeft.setVisibility(VISIBLE);
        }
        if (currentUnit == null || videoInfo == null || currentUnit.end <= 0 || currentUnit.end >= videoInfo.duration) {
            progressContainerRight.setVisibility(GONE);
        } else {
            progressContainerRight.setVisibility(VISIBLE);
        }
    }

    /**
     * Closes both dropdowns and clears the toggle tags, so the next click on either header opens
     * it.
     */
    private void hideAllControlContainer() {
        controlOriginTv.setTag("");
        controlOriginContainerLl.setVisibility(GONE);
        controlQualityTv.setTag("");
        controlQualityContainerLl.setVisibility(GONE);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        // Ties the selector row to the top container's visibility chosen by the base class, and
        // closes both dropdowns whenever the control visibility is recomputed.
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        hideAllControlContainer();
        multiChannelControlRl.setVisibility(topCon);
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // The row is hidden only while a video is active, that is not in the normal, error or
        // complete state. The change is posted so it runs later from the view's message queue
        // rather than inside this call.
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            post(new Runnable() {
                @Override
                public void run() {
                    multiChannelControlRl.setVisibility(INVISIBLE);
                    hideAllControlContainer();
                }
            });
        }
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        // For currentScreen 0, 1 or 2 the row is shown in the normal state; any other value leaves
        // it as it was.
        switch (currentScreen) {
        case 0:
        case 1:
        case 2:
            multiChannelControlRl.setVisibility(View.VISIBLE);
            hideAllControlContainer();
            break;
        }
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        // INVISIBLE rather than GONE hides the row while keeping its space in the layout, so the
        // other controls do not shift.
        switch (currentScreen) {
        case 0:
        case 1:
        case 2:
            multiChannelControlRl.setVisibility(INVISIBLE);
            hideAllControlContainer();
            break;

        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // The playing state with controls shown brings the row back.
        switch (currentScreen) {
        case 0:
        case 1:
        case 2:
            multiChannelControlRl.setVisibility(VISIBLE);
            hideAllControlContainer();
            break;
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        // The playing state with controls cleared hides the row along with them.
        switch (currentScreen) {
        case 0:
        case 1:
        case 2:
            multiChannelControlRl.setVisibility(INVISIBLE);
            hideAllControlContainer();
            break;
        }
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        // Pause with controls shown also shows the row.
        switch (currentScreen) {
        case 0:
        case 1:
        case 2:
            multiChannelControlRl.setVisibility(VISIBLE);
            hideAllControlContainer();
            break;
        }
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        // Pause with controls cleared hides the row, again keeping its space.
        switch (currentScreen) {
        case 0:
        case 1:
        case 2:
            multiChannelControlRl.setVisibility(INVISIBLE);
            hideAllControlContainer();
            break;
        }
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        // On completion the row stays visible so another origin or definition can be picked.
        switch (currentScreen) {
            case 0:
            case 1:
            case 2:
                multiChannelControlRl.setVisibility(VISIBLE);
                hideAllControlContainer();
                break;
        }
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        // After an error the row stays visible, so the user can switch to another origin or unit.
        switch (currentScreen) {
        case 0:
        case 1:
        case 2:
            multiChannelControlRl.setVisibility(VISIBLE);
            hideAllControlContainer();
            break;
        }
    }

    /**
     * Restarts playback on currentUnit. completeAll stops whatever is playing, then setUp gets the
     * unit's URL with the VideoInfo, origin and unit as extra objects, so the re-entrant setUp
     * redraws the buttons from them. The video is then started and the fullscreen button clicked.
     * With no unit, only a long toast is shown and the player is left alone.
     */
    private void changeOrigin() {
        if (currentUnit != null) {
            JZVideoPlayerManager.completeAll();

            setUp(
                    currentUnit.getUrl(),
                    JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL,
                    videoInfo.getTitle(),
                    videoInfo,
                    currentOrigin,
                    currentUnit);
            startVideo();
            fullscreenButton.performClick();
        } else {
            Toast.makeText(getContext(), "视频源播放信息不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the current definition across an origin switch. It looks up the same type in the new
     * origin, or OD when no unit was chosen yet, and otherwise falls back to the origin's first
     * unit in insertion order. Example: playing HD, then switching to an origin holding only SD
     * then OD, finds no HD and picks SD. currentOrigin and its units map must be non-null here.
     */
    private void selectOriginFirstUnit() {
        currentUnit = currentOrigin.getUnit(currentUnit == null ? DefinitionType.OD : currentUnit.getType());
        if (currentUnit == null) {
            Collection<VideoInfo.Unit> collection = currentOrigin.getUnits().values();
            if (!collection.isEmpty()) {
                currentUnit = collection.iterator().next();
            }
        }
    }

    /**
     * Does nothing without videoInfo. currentOrigin is replaced before the unit is chosen because
     * selectOriginFirstUnit reads it.
     */
    private void selectOriginOfficial() {
        if (videoInfo != null) {
            currentOrigin = videoInfo.officialOrigin;
            selectOriginFirstUnit();
            changeOrigin();
        }
    }

    private void selectOriginYun() {
        if (videoInfo != null) {
            currentOrigin = videoInfo.yunOrigin;
            selectOriginFirstUnit();
            changeOrigin();
        }
    }

    /**
     * This layout must contain every id looked up in init, since init uses those views right away.
     */
    @Override
    public int getLayoutId() {
        return R.layout.f_library_video_player_multichannel;
    }

    /**
     * Serializable so it can travel as an Intent extra, as VideoPlayerActivity reads it. Either
     * origin may be null.
     */
    public static class VideoInfo implements Serializable {
        private String videoId;
        private String title;
        private String coverImg;
        /**
         * Set to -1 when missing from the JSON. The player compares it with Unit begin and end
         * values on the same scale.
         */
        private int duration;
        private int size;
        private VideoInfo.Origin officialOrigin;
        private VideoInfo.Origin yunOrigin;

        /**
         * The single-URL form holds only an official origin with one OD unit whose begin and end
         * are -1, so neither the time offset nor the markers apply.
         */
        public VideoInfo(String title, String url, String coverImg) {
            this.title = title;
            this.coverImg = coverImg;
            this.officialOrigin = new VideoInfo.Origin("official", url);
        }

        public VideoInfo(@NonNull JsonHashMapUtils jsonHashMapUtils) {
            this.videoId = jsonHashMapUtils.getString("videoId", "");
            this.title = jsonHashMapUtils.getString("title", "");
            this.coverImg = jsonHashMapUtils.getString("coverImg", "");
            this.duration = jsonHashMapUtils.getInt("duration", -1);
            this.size = jsonHashMapUtils.getInt("size", -1);
            // source must be a Map. Its mp4 list becomes the official origin and its m3u8 list the
            // yun origin, each only if non-empty. The list elements are cast to JsonHashMapUtils
            // without a check, and Origin's loop relies on that.
            Object obj = jsonHashMapUtils.get("source");
            if (obj instanceof Map) {
                Map m = (Map) obj;
                if (m.get("mp4") instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<JsonHashMapUtils> mp4GroupList = (List<JsonHashMapUtils>) m.get("mp4");
                    if (mp4GroupList != null && mp4GroupList.size() > 0) {
                        this.officialOrigin = new VideoInfo.Origin("official", mp4GroupList);
                    }
                }
                if (m.get("m3u8") instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<JsonHashMapUtils> m3u8GroupList = (List<JsonHashMapUtils>) m.get("m3u8");
                    if (m3u8GroupList != null && m3u8GroupList.size() > 0) {
                        this.yunOrigin = new VideoInfo.Origin("yun", m3u8GroupList);
                    }
                }
            }
        }

        public String getVideoId() {
            return videoId;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public int getDuration() {
            return duration;
        }

        public int getSize() {
            return size;
        }

        public VideoInfo.Origin getOfficialOrigin() {
            return officialOrigin;
        }

        public VideoInfo.Origin getYunOrigin() {
            return yunOrigin;
        }

        public class Origin implements Serializable {
            private String name;
            /**
             * A LinkedHashMap keeps the JSON order that selectOriginFirstUnit falls back on. A
             * later entry with the same definition replaces the earlier one's Unit but keeps its
             * position.
             */
            private Map<DefinitionType, Unit> units;

            public Origin(@NonNull String name, @NonNull List<JsonHashMapUtils> unitGroupList) {
                this.name = name;
                this.units = new LinkedHashMap<>();
                if (unitGroupList.size() > 0) {
                    for (JsonHashMapUtils jsonHashMapUtils : unitGroupList) {
                        Unit unit = new Unit(jsonHashMapUtils);
                        units.put(unit.getType(), unit);
                    }
                }
            }

            public Origin(String name, String url) {
                this.name = name;
                this.units = new LinkedHashMap<>(1);
                Unit unit = new Unit(url);
                units.put(unit.getType(), unit);
            }

            public String getName() {
                return name;
            }

            public Map<DefinitionType, Unit> getUnits() {
                return units;
            }

            /**
             * Returns null when there are no units or the definition is absent.
             */
            public Unit getUnit(@NonNull DefinitionType definitionType) {
                if (this.units != null && this.units.size() > 0) {
                    return this.units.get(definitionType);
                }
                return null;
            }
        }

        public class Unit implements Serializable {
            private String url;
            private DefinitionType type;
            /**
             * -1 means not set. Values are read from the JSON as floats and truncated, so 12.9
             * becomes 12.
             */
            private int begin = -1;
            private int end = -1;

            public Unit(@NonNull JsonHashMapUtils jsonHashMapUtils) {
                this.url = jsonHashMapUtils.getString("url", "");
                this.begin = (int) jsonHashMapUtils.getFloat("begin", -1);
                this.end = (int) jsonHashMapUtils.getFloat("end", -1);
                // A missing definition field falls back to UNKNOWN's code, and any unrecognised
                // value becomes UNKNOWN through fromCode.
                this.type = DefinitionType.fromCode(jsonHashMapUtils.getString("definition", DefinitionType.UNKNOWN.getCode()));
            }

            public Unit(String url) {
                this.url = url;
                this.type = DefinitionType.OD;
                this.begin = -1;
                this.end = -1;
            }

            public Unit(String url, DefinitionType type, int begin, int end) {
                this.url = url;
                this.type = type;
                this.begin = begin;
                this.end = end;
            }

            public String getUrl() {
                return url;
            }

            public DefinitionType getType() {
                return type;
            }

            public int getBegin() {
                return begin;
            }

            public int getEnd() {
                return end;
            }
        }
    }

    /**
     * code is matched against the JSON definition field; desc is the button label written in
     * configContainerButtons.
     */
    public enum DefinitionType implements Serializable {
        UNKNOWN("unknown", "未知"),
        FD("fd", "流畅"),       //fluent definition
        LD("ld", "标清"),       //low definition
        SD("sd", "高清"),       //standard definition
        HD("hd", "超清"),       //high definition
        OD("od", "原画"),       //original definition
        HD2K("2k", "2K"),       //超高清
        HD4K("4k", "4K");       //超高清

        private String code;
        private String desc;

        DefinitionType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        // Matches either the code or the constant name, falling back to UNKNOWN
        static DefinitionType fromCode(String code) {
            for (DefinitionType type : values()) {
                // Both comparisons ignore case, so "HD" and "hd" give HD, and "2k" matches HD2K by
                // code while "hd2k" matches it by name; a null code matches nothing and gives
                // UNKNOWN.
                if (type.code.equalsIgnoreCase(code) || type.name().equalsIgnoreCase(code)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            // Used only when the enum is printed; the button labels come from getDesc.
            return String.format("{code=%s,desc=%s}", code, desc);
        }
    }
}
