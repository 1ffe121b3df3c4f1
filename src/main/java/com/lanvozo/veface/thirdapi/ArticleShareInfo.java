package com.lanvozo.veface.thirdapi;

import com.lanvozo.veface.task.AddShareHistoryTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.user.UserInfo;

/**
 * 正在分享的文章. Set by WebActivity before the share; the platform callbacks call onShare() when
 * the share succeeded.
 */
public class ArticleShareInfo {

    public static String articleId;
    public static String articleType;
    public static int shareScene;

    /**
     * 记录分享历史
     */
    public static void onShare() {
        ThreadPool.getPool().addTask(new AddShareHistoryTask(UserInfo.getUserId(), articleType, articleId, shareScene));
    }
}
