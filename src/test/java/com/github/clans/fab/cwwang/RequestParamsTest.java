/*
 * Builds BaseRequestParams from a map and reads back its body parameters. A value prefixed with
 * -minfile- is sent as a File of the remaining path, and other values are sent unchanged as
 * strings.
 */
package com.github.clans.fab.cwwang;

import com.github.clans.fab.cwwang.base.BaseRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.util.KeyValue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {
    @Test
    public void markedValuesAreSentAsFilesOthersAsStrings() {
        Map<String, Object> values = new HashMap<>();
        values.put("photo", "-minfile-/some/path");
        values.put("name", "tom");
        Map<String, Object> sent = new HashMap<>();
        for (KeyValue kv : new BaseRequestParams("http://127.0.0.1/", RuntimeEnvironment.getApplication(), values, true).getBodyParams())
            sent.put(kv.key, kv.value);
        // Map equality ignores order, so the order of the body parameters does not matter here.
        assertEquals(Map.of("photo", new File("/some/path"), "name", "tom"), sent);
    }
}
