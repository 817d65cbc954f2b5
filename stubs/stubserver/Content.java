/*
 * Stand-in for the content part of the app's server (which can't be had): banners, adverts,
 * how-to and hot videos, video categories and their videos, templates, news, the agreement
 * settings and the current app version, all read from stubs/stubserver/data/content.json.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Each section of the data file is a list or an object in the app's entity shapes. A text that
 * starts with "media/" names a file under stubs/stubserver and is answered as this server's URL.
 * Videos carry a "cateId", templates a "groupId" and, when recommended, "hot": true; the news
 * items carry both the list's and the detail's fields.
 */
final class Content {

    private final JSONObject mData;
    private final Map<String, Integer> mViews = new ConcurrentHashMap<>();

    private Content() throws IOException {
        mData = JSON.parseObject(new String(Files.readAllBytes(StubServer.HOME.resolve("data/content.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
    }

    static Content register(StubServer server) throws IOException {
        Content content = new Content();
        for (String section : new String[]{"homeBanner", "homeAdv", "videoCateList", "materialGroupList"}) {
            server.route("GET", "v1/api/template/" + section, call -> content.local(call, content.list(section)));
        }
        server.route("GET", "v1/api/make/howMake", call ->
                content.local(call, StubServer.page(content.list("howMake"), call, 10)));
        server.route("GET", "v1/api/make/hotVideoList", call ->
                content.local(call, StubServer.page(content.list("hotVideoList"), call, 10)));
        server.route("GET", "v1/api/template/videoSysList", call -> {
            String cateId = call.query("cateId");
            if (cateId == null) {
                throw new StubServer.Refusal("缺少cateId");
            }
            List<Object> videos = content.where("videoSysList", "cateId", cateId);
            videos.forEach(video -> ((JSONObject) video).put("viewsNum",
                    content.mViews.getOrDefault(((JSONObject) video).getString("id"), 0)));
            return content.local(call, videos);
        });
        server.route("POST", "v1/api/template/videoSys/addViewsNum", call -> {
            String id = call.required(call.json(), "id");
            if (content.where("videoSysList", "id", id).isEmpty()) {
                throw new StubServer.Refusal("视频不存在");
            }
            return String.valueOf(content.mViews.merge(id, 1, Integer::sum));
        });
        server.route("GET", "v1/api/template/materialHotList", call ->
                content.local(call, content.where("materialList", "hot", true)));
        server.route("GET", "v1/api/template/materialList", call -> content.local(call, StubServer.page(
                content.where("materialList", "groupId", call.queryInt("groupId", 0)), call, 20)));
        server.route("GET", "v1/api/news/list", call -> content.local(call, StubServer.page(
                content.list("news").stream().map(news -> {
                    JSONObject item = new JSONObject(true);
                    for (String field : new String[]{"noticeId", "title", "createTime", "pic"}) {
                        item.put(field, ((JSONObject) news).get(field));
                    }
                    return item;
                }).collect(Collectors.toList()), call, 10)));
        server.route("GET", "v1/api/news/info", call -> {
            List<Object> news = content.where("news", "noticeId", String.valueOf(call.queryInt("noticeId", 0)));
            if (news.isEmpty()) {
                throw new StubServer.Refusal("消息不存在");
            }
            return content.local(call, news.get(0));
        });
        server.route("GET", "v1/authorize/getServiceAgreementSetting", call ->
                content.local(call, content.mData.get("serviceAgreementSetting")));
        server.route("GET", "v1/api/app/currentVersion", call ->
                content.local(call, content.mData.get("currentVersion")));
        return content;
    }

    /** Puts the data in place of a section; the section's data before. */
    Object set(String section, Object data) {
        return mData.put(section, data);
    }

    private JSONArray list(String section) {
        return mData.getJSONArray(section);
    }

    /** The section's items whose field equals the value, as copies. */
    private List<Object> where(String section, String field, Object value) {
        return list(section).stream()
                .filter(item -> value.equals(((JSONObject) item).get(field)))
                .map(item -> ((JSONObject) item).clone())
                .collect(Collectors.toList());
    }

    /** A copy of the data with every "media/..." text made this server's URL for the caller. */
    private Object local(StubServer.Call call, Object data) {
        return JSON.parse(JSON.toJSONString(data).replace("\"media/", "\"" + call.url("media/")),
                Feature.OrderedField);
    }
}
