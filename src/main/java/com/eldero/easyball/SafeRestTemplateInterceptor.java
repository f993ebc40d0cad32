package com.eldero.easyball;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Both intercept methods throw Error rather than IOException, so no request ever reaches
 * execution.
 */
class SafeRestTemplateInterceptor implements ClientHttpRequestInterceptor {

    public ClientHttpResponse intercept(ClientHttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        throw new Error("Unresolved compilation problem: \n\tThe method intercept(ClientHttpRequest, byte[], ClientHttpRequestExecution) of type SafeRestTemplateInterceptor must override or implement a supertype method\n");
    }

    /**
     * Callers catching only IOException or Exception will not catch this Error.
     */
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        throw new Error("Unresolved compilation problem: \n\tThe type SafeRestTemplateInterceptor must implement the inherited abstract method ClientHttpRequestInterceptor.intercept(HttpRequest, byte[], ClientHttpRequestExecution)\n");
    }
}
