/*
 * Stand-in for SHARE_MEDIA of UMeng share (com.umeng.socialize), which no registry serves.
 */
package com.umeng.socialize.bean;

/** The platforms to sign in with. */
public enum SHARE_MEDIA {
    WEIXIN
}
