package cn.valrevia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.valrevia.hmbank.basic.user.User;

import org.junit.Test;

/** Stored JSON that does not parse gives null, which the callers check, instead of an exception. */
public class FastJsonUtilTest {

    @Test
    public void badJsonGivesNull() {
        assertNull(FastJsonUtil.parseObject("{\"nickname\":", User.class));
        assertNull(FastJsonUtil.parseArray("not json", User.class));
        assertEquals("ann", FastJsonUtil.parseObject("{\"nickname\":\"ann\"}", User.class).getNickname());
    }
}
