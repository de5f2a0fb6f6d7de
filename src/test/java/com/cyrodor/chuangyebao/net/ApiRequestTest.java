/*
 * Checks that ApiRequest form-encodes its parameters in the order they were added and that its
 * body matches the query string, except that spaces become %20 instead of +.
 */
package com.cyrodor.chuangyebao.net;

import static org.junit.Assert.assertEquals;

import okio.Buffer;

import org.junit.Test;

public class ApiRequestTest {

    @Test
    public void paramsGoInTheFormAndTheQueryInTheirOrderWithTheLastValue() throws Exception {
        ApiRequest request = new ApiRequest("mobile.search.list.get", "42");
        request.addParam("method", request.getMethod());
        request.addParam("keyword", "奶茶 加盟&");
        // A second put of page keeps the key's first slot and leaves page=2.
        request.put("page", 1);
        request.put("page", 2);

        assertEquals("42", request.getProjectId());
        assertEquals("method=mobile.search.list.get&keyword=%E5%A5%B6%E8%8C%B6+%E5%8A%A0%E7%9B%9F%26&page=2",
                request.getQueryString());
        Buffer body = new Buffer();
        request.getEntity().writeTo(body);
        assertEquals(request.getQueryString().replace("+", "%20"), body.readUtf8());
    }
}
