/*
 * Client-side interceptor that adds nothing of its own: each request goes through the rest of the
 * chain and its response is returned as is.
 */
package com.eldero.easyball;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Registered on the RestTemplate bean; hands each request on unchanged.
 */
class SafeRestTemplateInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // Calling execute is what actually sends the request; leaving it out would mean no request
        // leaves the client.
        return execution.execute(request, body);
    }
}
