/*
 * Static lookups that fetch the current user's friends or groups and keep only those whose text
 * contains the keyword, ignoring case. Each method filters in memory and writes the matches back
 * into the list it got from storage. It returns that same list, or null when storage returns null.
 */
package com.oblalio.sdk.home.search;

import android.content.Context;

import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.db.dao.FriendDao;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchDataHelper {

    public static List<BeanFriend> getAllLocalFriendsByKeyword(Context context, String userId, String keyword) {
        // The DAO query already takes the keyword; the loop then keeps only friends whose
        // lowercased nickname or sort letter contains it. For example, keyword "AB" becomes "ab"
        // and matches the nickname "Gabe".
        List<BeanFriend> friends = FriendDao.queryAllFriendsByKeyword(context, userId, keyword);
        if (friends != null) {
            List<BeanFriend> okContacts = new ArrayList<BeanFriend>();
            for (BeanFriend item : friends) {
                String nickName = item.get_nickname().toLowerCase(Locale.getDefault());
                String sortLettersName = item.getSortLetter().toLowerCase(Locale.getDefault());
                keyword = keyword.toLowerCase(Locale.getDefault());
                if (nickName.contains(keyword) || sortLettersName.contains(keyword)) {
                    okContacts.add(item);
                }
            }
            // The matches replace the contents of the queried list rather than being returned as
            // okContacts.
            friends.clear();
            friends.addAll(okContacts);
            return friends;
        }
        return friends;
    }

    public static List<c_group_bean> getGroupList(Context context, String userId, String keyword) {
        // Loads groups for userId with null and empty query arguments, so the matching is done by
        // the loop below.
        List<c_group_bean> groups = c_group_data.get_group_db().getGroups(context, null, userId, null, null, null, null,
                "");
        if (groups != null) {
            List<c_group_bean> okGroups = new ArrayList<c_group_bean>();
            for (c_group_bean item : groups) {
                String name = item.getGroup_name().toLowerCase(Locale.getDefault());
                // A group matches on its name, its description, or the PinYinUtil first-spell form
                // of either, each lowercased. The text is uppercased with the China locale before
                // the conversion.
                String sortLettersName = PinYinUtil.converterToFirstSpell(item.getGroup_name().toUpperCase(Locale.CHINA)).toLowerCase(Locale.getDefault());
                String description = item.getGroup_description().toLowerCase(Locale.getDefault());
                String sortLettersDescription = PinYinUtil.converterToFirstSpell(item.getGroup_description().toUpperCase(Locale.CHINA)).toLowerCase(Locale.getDefault());
                keyword = keyword.toLowerCase(Locale.getDefault());
                if (name.contains(keyword) || sortLettersName.contains(keyword) || description.contains(keyword) || sortLettersDescription.contains(keyword)) {
                    okGroups.add(item);
                }
            }
            groups.clear();
            groups.addAll(okGroups);
            return groups;
        }
        return groups;
    }

}
