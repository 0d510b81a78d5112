/*
 * Tracks the current edit group for each HTTP session in a static map keyed by session ID, and
 * uses one shared key when no session is available. Reads and writes go through the same lock, and
 * the setter raises the EditGroupChange callback after it stores a changed value.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.session.CurrentSessionHelper;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.common.delegate.EditGroupChangeHander;
import com.dradavo.data.util.ObjectUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.servlet.http.HttpSession;

/**
 * 编辑要素组工具类
 * <p>
 * 维护一个静态的HashMap用来记录编辑要素组。
 */


public class EditGroupUtils {
    /**
     * 当前编辑分组
     */
    private static final HashMap<String, String> currentEdit = new HashMap<String, String>();

    /**
     * 当前编辑分组，发生改变之后的事件
     */
    public static EditGroupChangeHander EditGroupChange;

    /**
     * 锁对象
     */
    private static Object lockObj = new Object();

    /**
     * 获取当前编辑分组
     */
    public static String getCurrentEditGroup() {
        synchronized (lockObj) {
            String key = getGlobeKey();
            // A key with no entry gives null, the same as a stored null.
            if (currentEdit.containsKey(key)) {
                return currentEdit.get(key);
            } else {
                return null;
            }
        }
    }


    /**
     * 设置编辑分组
     */
    public static void setCurrentEditGroup(String value) {
        synchronized (lockObj) {
            String key = getGlobeKey();
            if (currentEdit.containsKey(key)) {
                // Once a key has an entry, any different value is stored, including null or blank,
                // and the event fires with it.
                if (!ObjectUtils.ObjectEquals(currentEdit.get(key), value)) {
                    currentEdit.put(key, value);
                    if (EditGroupChange != null) {
                        //发出目标改变事件
                        try {
                            // The callback runs while the lock is held; its reflection exceptions
                            // are printed and swallowed, so the new value stays stored.
                            EditGroupChange.invoke(value);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // For a key with no entry yet, a blank value is ignored and no event fires.
                if (!StringUtils.isSpace(value)) {
                    currentEdit.put(key, value);

                    if (EditGroupChange != null) {
                        //发出目标改变事件
                        try {
                            EditGroupChange.invoke(value);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * 获取当前会话key
     *
     * @return 当前key
     */
    private static String getGlobeKey() {
        // Java locks are reentrant, so taking the lock again here while the getter or setter
        // already holds it does not block.
        synchronized (lockObj) {
            String key = "";
            HttpSession httpSession = CurrentSessionHelper.getCurrentSession();
            if (httpSession != null) {
                key = httpSession.getId();
            } else {
                // Without a session, all callers share the single key "CurrentEditGroup".
                key = "CurrentEditGroup";
            }
            return key;
        }

    }
}
