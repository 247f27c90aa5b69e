package com.selveno.digit.book.download.my;

/**
 * 创建GoodsTask对象
 */
public class GoodsFactory {
    /**
     * 创建GoodsTask对象
     * 
     * @param goods_id
     * @param user_id
     * @return
     */
    public static BaseTask createGoodsDownload(String goods_id, String user_id) {
        // Returns the task unstarted. The caller sets the listener and calls start().
        return new GoodsTask(goods_id, user_id);
    }

}
