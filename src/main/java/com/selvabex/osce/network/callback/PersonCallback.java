/*
 * Loads people from one of several sources picked by an action code. It shows them as a flat list
 * grouped under headers by the first letter of each name. Unlike the paged siblings, each response
 * replaces the whole list instead of adding a page. Names are mapped to initials with pinyin4j, so
 * Chinese names group by the pinyin of their first character.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PersonCallback extends PagedListCallback<Person, BaseListBean<Person>> {

    public PersonCallback(Context context, List<Person> items, BaseQuickAdapter listAdapter) {
        super(context, items, listAdapter);
    }

    @Override
    public void onSuccess(BaseListBean<Person> personBaseListBean) {
        // Cleared before the data check, so an empty response leaves the list empty instead of
        // keeping old rows.
        items.clear();
        if (StringUtils.hasData(personBaseListBean)) {
            // group these
            List<Person> grouped = groupByInitial(personBaseListBean.getData());
            items.addAll(grouped);
        }
        listAdapter.setNewData(items);
        // Passing false makes the override below forward to the base dismissal.
        dismissDialog(false);
    }

    @Override
    protected void requestPage(String... strings) {
        // Needs at least a key and an action code; the second is parsed as an int, and a
        // non-numeric value throws NumberFormatException.
        if (strings.length > 1) {
            dispatchAction(strings[0], Integer.parseInt(strings[1]));
        }
    }

    @Override
    protected void dismissDialog(boolean ignore) {
        // true skips the base dismissal; only false reaches it.
        if (!ignore) {
            super.dismissDialog(ignore);
        }
    }

    /**
     * The action code picks the source: 2 and 3 load teachers, 4 loads group members, 1 loads
     * the department teachers of the cycle, 5 to 9 load department data, and 12 queries by key. Unknown codes send
     * nothing. key + "" sends the text "null" when key is null.
     */
    public void dispatchAction(String key, int action) {
        switch (action) {
            case 3:
            case 2:
                ApiRequests.loadTeacherList(this);
                break;
            case 4:
                ApiRequests.loadGroupMembers(key + "", this);
                break;
            case 1:
                ApiRequests.getTeachers(this, key + "");
                break;
            case 8:
                ApiRequests.loadDepartmentUsers(this, TidUtil.isTid3());
                break;
            case 5:
                ApiRequests.loadDepartmentMembers(this, TidUtil.isTid3());
                break;
            case 6:
            case 7:
            case 9:
                ApiRequests.loadDepartmentStudents(this, TidUtil.isTid3());
                break;
            case 12:
                // Unlike the other cases, key is passed unchanged, so null stays null.
                Api.queryKeyAlt(this, key);
                break;
            default:
                break;
        }
    }

    /**
     * 选项按照拼音首字母区分
     *
     * @param temps
     * @return 整理好的列表
     */
    public static List<Person> groupByInitial(List<Person> temps) {
        // headers and subMap receive the same entries; headers is the one read for the output
        // order.
        Map<String, Person> headers = new HashMap<>();
        List<Person> result = new ArrayList<>();
        if (temps == null) {
            return result;
        }
        Map<String, Person> subMap = new HashMap<>();
        for (int i = 0; i < temps.size(); i++) {
            Person item = temps.get(i);
            // Example: a name "张三" gives key "Z" and becomes a child of the "Z" header.
            String key = toPinyinInitial(item.getVisName());
            Person curHeader = subMap.get(key);
            if (curHeader == null) {
                curHeader = new Person();
                curHeader.setStartchar(key);
                subMap.put(key, curHeader);
                headers.put(key, curHeader);
            }
            // Each child is marked level 1 and linked to its header so the adapter can nest it.
            item.setStartchar(key);
            item.setLevel(1);
            item.setParent(curHeader);
            curHeader.addSubItem(item);
        }
        // Headers come out in letter order, each followed by its children. A key that is not an
        // uppercase letter, such as "", a digit or a lowercase ASCII letter, gets no header here,
        // and its people are left out of the result.
        for (int i = (int) 'A'; i <= (int) 'A' + 26; i++) {
            Person header = headers.get("" + (char) i);
            if (header != null) {
                result.add(header);
                result.addAll(header.getSubItems());
                // The children are already in the flat list, so the header's own child list is
                // cleared.
                header.setSubItems(null);
            }
        }
        return result;
    }

    public static String toPinyinInitial(String s0) {
        if (s0 == null) {
            return "";
        }
        s0 = s0.trim();
        if (StringUtils.isEmpty(s0)) {
            return "";
        }
        String ans = "";
        s0 = s0.trim();
        // Only the first character of the trimmed name is used.
        s0 = s0.substring(0, 1);
        int i;
        char ch[] = s0.toCharArray();
        HanyuPinyinOutputFormat hanyuPinyinOutputFormat;
        hanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();
        hanyuPinyinOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        hanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (i = 0; i < ch.length; i++) {
            if (ch[i] > '\u0080') {
                try {
                    String[] result = PinyinHelper.toHanyuPinyinStringArray(ch[i], hanyuPinyinOutputFormat);
                    // A character with no reading adds nothing, so the result can be "".
                    if (result != null && result.length > 0) {
                        ans += result[0].charAt(0);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else
                ans += ch[i];
        }
        return ans;

    }
}
