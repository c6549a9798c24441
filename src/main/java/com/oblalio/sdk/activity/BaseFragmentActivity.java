package com.oblalio.sdk.activity;

/**
 * Base of the SDK's fragment screens; the work (language, kick-out receiver, active-user tracking)
 * is its twin's, c_comm_activity_base. No window feature is requested here: Weme_SessionChatActivity
 * sets its content before super.onCreate, so the no-title look comes from the manifest's theme.
 */
public class BaseFragmentActivity extends c_comm_activity_base {
}
