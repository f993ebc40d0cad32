/*
 * Runs in a full Spring context. The first test binds a mock server to the shared RestTemplate
 * bean, so WeatherService's outgoing GET is answered locally and then checked. The second test
 * drives RateLimitingConfig's buckets, kept per user and path, through consume, refuse and refill.
 */
package com.eldero.easyball;

import com.eldero.easyball.config.RateLimitingConfig;
import com.eldero.easyball.pojo.Dto.WeatherDto;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.service.WeatherService;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.method;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

/**
 * Jobs 15 and 16: WeatherService through the RestTemplate bean (a mock server stands in for the
 * remote host) and RateLimitingConfig's buckets.
 */
@SpringBootTest
class WeatherAndRateLimitTest {

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private WeatherService weatherService;

    @Autowired
    private RateLimitingConfig rateLimitingConfig;

    @Test
    void weatherIsFetchedThroughTheRestTemplateBean() {
        // bindTo swaps this bean's request factory, so the mock catches the call only if
        // WeatherService uses this same RestTemplate instance.
        MockRestServiceServer server = MockRestServiceServer.bindTo(restTemplate).build();
        // Expects exactly one GET to an address starting with that prefix, and answers it with an
        // empty JSON object.
        server.expect(requestTo(startsWith("https://httpbin.org/get"))).andExpect(method(HttpMethod.GET))
                .andRespond(withSuccess("{}", MediaType.APPLICATION_JSON));

        ResponseResult<?> result = weatherService.getWeather("Hangzhou", "2024-05-01");

        // verify fails if the expected request was never made.
        server.verify();
        assertThat(result.getStatus()).isEqualTo(200);
        // The mocked body is empty, yet the temperature is "25°C", so the value cannot come from
        // the remote answer.
        assertThat(((WeatherDto) result.getData()).getTemperature()).isEqualTo("25°C");
    }

    @Test
    void bucketsStartFullRefuseBeyondCapacityAndRefill() throws InterruptedException {
        // The test expects this bucket to start with 2 tokens and to gain one more about 100 ms
        // later.
        RateLimitingConfig.Bucket bucket = rateLimitingConfig.resolveBucket("user-1", "/a", 2, 1, Duration.ofMillis(100));
        // The same user and path return the existing bucket, and the new limits passed here are
        // ignored.
        assertThat(rateLimitingConfig.resolveBucket("user-1", "/a", 50, 50, Duration.ofMillis(1))).isSameAs(bucket);
        assertThat(bucket.tryConsume(1)).isTrue();
        assertThat(bucket.tryConsume(1)).isTrue();
        assertThat(bucket.tryConsume(1)).isFalse();
        // Path "/b" gets its own bucket, so the empty "/a" bucket does not affect it.
        assertThat(rateLimitingConfig.resolveBucket("user-1", "/b", 1, 1, Duration.ofMillis(100)).tryConsume(1)).isTrue();

        // 150 ms covers one 100 ms period with some margin. Exactly one token comes back: the next
        // consume succeeds and the one after it fails.
        Thread.sleep(150);
        assertThat(bucket.tryConsume(1)).isTrue();
        assertThat(bucket.tryConsume(1)).isFalse();
    }
}
