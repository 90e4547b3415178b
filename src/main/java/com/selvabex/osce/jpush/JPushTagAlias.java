/*
 * Static wrappers that send tag and alias changes to the JPush SDK. Each call passes a fixed
 * sequence number (1 add, 2 delete, 3 alias, 4 set tags) so its asynchronous result can be matched
 * later; the alias result arrives in CallBackReceiver with that sequence.
 */
package com.selvabex.osce.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 添加、删除tag以及设置别名
 */
public class JPushTagAlias {
    /**
     * 添加标签
     *
     * @param context 上下文
     * @param tag     标签，用来对user分类的
     */
    public static void addTags(Context context, Set<String> tag) {
        // filterValidTags drops the tags the SDK would reject before the request is sent.
        JPushInterface.addTags(context, 1, JPushInterface.filterValidTags(tag));
    }

    /**
     * 添加新标签
     */
    public static void addTag(Context context, String tag) {
        LinkedHashSet<String> hashSet = new LinkedHashSet<String>();
        hashSet.add(tag);
        JPushTagAlias.addTags(context, hashSet);
    }

    /**
     * 删除标签
     */
    public static void deleteTags(Context context, Set<String> tag) {
        JPushInterface.deleteTags(context, 2, JPushInterface.filterValidTags(tag));
    }

    /**
     * 删除标签
     */
    public static void deleteTag(Context context, String tag) {
        LinkedHashSet<String> hashSet = new LinkedHashSet<String>();
        hashSet.add(tag);
        JPushTagAlias.deleteTags(context, hashSet);
    }

    /**
     * 设置别名和标签
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        // The alias and the tags go out as two separate requests, and each reports back on its
        // own.
        JPushInterface.setAlias(context, 3, alias);
        JPushInterface.setTags(context, 4, JPushInterface.filterValidTags(tags));
    }
}
