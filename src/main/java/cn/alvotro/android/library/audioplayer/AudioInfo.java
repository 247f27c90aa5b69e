/*
 * Serializable plain data holder for one audio item: title, path and local flag, cover and
 * sub-picture images with their sizes, subtitles, and identifiers, all as unvalidated public
 * fields.
 */
package cn.alvotro.android.library.audioplayer;

import java.io.Serializable;

public class AudioInfo implements Serializable {
    /**
     * A fixed UID keeps stored forms readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    public String title;
    public String path;
    public boolean isLocal;
    public String mp3CoverUrl;
    public int width;
    public int height;
    public String subtitles;
    public String type;
    public String userId;
    public String goodsId;
    public String ver;
    public String subPic1;
    public String subPic2;
    public int subPicWidth;
    public int subPicHeight;
}
