/*
 * Keeps the list of video drafts as one JSON array under the single preference key
 * "key_drafts_video_list_info". Every save or delete reads the whole list, changes it in memory
 * and writes the whole array back. That stored string is the only state the methods share.
 */
package com.dorvivia.qjj.utils;

import android.text.TextUtils;

import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.dorvivia.qjj.entity.DraftsBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DraftsFileUtil {

	/**
	 * Returns null, not an empty list, when nothing has been stored yet, so every caller must
	 * null-check.
	 */
	public static List<DraftsBean> getAllDraftsBean() {
		String infoStr = SPManager.getString("key_drafts_video_list_info", "");
		if (!TextUtils.isEmpty(infoStr)) {
			return FastJsonUtil.parseArray(infoStr, DraftsBean.class);
		}
		return null;
	}

	/**
	 * Appends without looking for an existing draft with the same id, so saving the same draft
	 * twice leaves two entries.
	 */
	public static void saveDraftsBean(DraftsBean bean) {
		if (bean == null) {
			return;
		}
		List<DraftsBean> beanList = getAllDraftsBean();
		if (beanList == null) {
			beanList = new ArrayList<>();
		}
		beanList.add(bean);
		try {
			SPManager.putString("key_drafts_video_list_info", FastJsonUtil.toJSONString(beanList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static DraftsBean getDraftsBean(String draftsId) {
		if (TextUtils.isEmpty(draftsId)) {
			return null;
		}
		List<DraftsBean> beanList = getAllDraftsBean();
		if (beanList == null) {
			return null;
		}
		// When ids repeat, the first stored entry wins.
		for (DraftsBean bean : beanList) {
			if (TextUtils.equals(draftsId, bean.getDraftsId())) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * Removes every entry whose id matches, and also every null-id entry when draftsId is null.
	 * The list is written back even if nothing matched.
	 */
	public static void deleteDraftsBean(String draftsId) {
		List<DraftsBean> beanList = getAllDraftsBean();
		if (beanList != null) {
			Iterator<DraftsBean> iterator = beanList.iterator();
			while (iterator.hasNext()) {
				DraftsBean next = iterator.next();
				if (TextUtils.equals(next.getDraftsId(), draftsId)) {
					iterator.remove();
				}
			}
			try {
				SPManager.putString("key_drafts_video_list_info", FastJsonUtil.toJSONString(beanList));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
