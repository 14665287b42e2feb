package com.soldevik.travel.activity;

/**
 * Base of the chat screens. The manifest lets their windows resize for the soft keyboard, so the
 * chat's input row stays visible above it.
 */
public abstract class AbstractConversationActivity extends AbstractActivity {
}
