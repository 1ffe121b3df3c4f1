/*
 * Checks four infrastructure rules, each on its own: tag cancellation in ThreadPool, round trips
 * through ACache, persistence of channel order in ChannelManage, and the text form of MD5Utils
 * output. Latches and an atomic flag carry results out of the pool's worker thread. DBUtil is
 * closed and reopened so that the channel order is read back from storage.
 */
package com.lanvozo.veface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvozo.veface.cache.ACache;
import com.lanvozo.veface.controller.view.articlechannelmanager.bean.ChannelItem;
import com.lanvozo.veface.controller.view.articlechannelmanager.bean.ChannelManage;
import com.lanvozo.veface.db.DBUtil;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Rules of the rebuilt infrastructure that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void cancelByTagInterruptsTheRunningTaskAndDropsTheQueuedOnes() throws Exception {
        // With one worker, running blocks the other two, so queued is still waiting when the tag
        // is cancelled.
        ThreadPool pool = ThreadPool.newSingleThreadInstance();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch interrupted = new CountDownLatch(1);
        final AtomicBoolean queuedRan = new AtomicBoolean();
        final CountDownLatch otherRan = new CountDownLatch(1);
        Object tag = new Object();
        ThreadTask running = new ThreadTask() {
            @Override
            public void run() {
                started.countDown();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    interrupted.countDown();
                }
            }
        };
        ThreadTask queued = new ThreadTask() {
            @Override
            public void run() {
                queuedRan.set(true);
            }
        };
        ThreadTask other = new ThreadTask() {
            @Override
            public void run() {
                otherRan.countDown();
            }
        };
        running.setTag(tag);
        queued.setTag(tag);
        other.setTag("other");
        pool.addTask(running);
        pool.addTask(queued);
        pool.addTask(other);
        // Waiting for started makes sure the cancel hits a task already running, not one still in
        // the queue.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        pool.cancelTasksByTag(tag);
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
        // other was queued after queued on the same single thread, so once other has run, queued
        // would have run too had it not been dropped; that makes the final check meaningful.
        assertTrue(otherRan.await(5, TimeUnit.SECONDS));
        assertFalse(queuedRan.get());
    }

    @Test
    public void aCacheKeepsStringsAndObjectsUntilRemoved() {
        ACache cache = ACache.get(AppApplication.getApp(), "rules");
        cache.put("LoginState", Boolean.TRUE);
        cache.put("VipLevelExpireIn", Long.valueOf(1234567890123L));
        // The emoji checks that characters outside the basic plane survive storage.
        cache.put("Nickname", "小明😀");
        assertEquals(Boolean.TRUE, cache.getAsObject("LoginState"));
        assertEquals(1234567890123L, cache.getAsObject("VipLevelExpireIn"));
        assertEquals("小明😀", cache.getAsString("Nickname"));
        // Putting a null string makes the key read back as null.
        cache.put("Nickname", (String) null);
        assertNull(cache.getAsString("Nickname"));
        cache.clear();
        assertNull(cache.getAsObject("LoginState"));
    }

    @Test
    public void channelManageKeepsTheStoredOrder() {
        ChannelManage manage = ChannelManage.getManage(DBUtil.getSQLHelper());
        List<ChannelItem> mine = manage.getUserChannel();
        assertEquals(14, mine.size());
        assertTrue(manage.getOtherChannel().isEmpty());
        List<ChannelItem> others = new ArrayList<ChannelItem>();
        // Worked example: removing index 1 from [a, b, c, ..., n] gives [a, c, ..., n], and moving
        // the last item to the front gives [n, a, c, ...], while b goes to the other list.
        others.add(mine.remove(1));
        mine.add(0, mine.remove(mine.size() - 1));
        manage.saveChannel(mine, others);
        // Closing the helper and asking for a new manage makes the reads come from the database,
        // not from the lists just saved.
        DBUtil.close();
        manage = ChannelManage.getManage(DBUtil.getSQLHelper());
        List<ChannelItem> stored = manage.getUserChannel();
        // 14 channels minus the one moved out leaves 13, in the shuffled order.
        assertEquals(13, stored.size());
        assertEquals("励志", stored.get(0).getName());
        assertEquals("默认", stored.get(1).getName());
        assertEquals("新闻", stored.get(2).getName());
        assertEquals("推荐", manage.getOtherChannel().get(0).getName());
    }

    @Test
    public void md5IsLowerCaseHex() {
        // Digests come back as 32 lower-case hex digits, and the empty input is covered too.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.MD5("abc".getBytes()));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Utils.MD5(new byte[0]));
    }
}
