package com.oblalio.sdk.bean.group;

/**
 * A user blocked in a group (table weme_group_blockerlist); same fields as a blacklist entry.
 */
public class BeanGroupTopicBlocker extends BeanGroupTopicBlacklist {
}
