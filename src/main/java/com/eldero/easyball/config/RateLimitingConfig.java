/*
 * Per-caller rate limiting built on token buckets, one bucket per key and API path, kept in a
 * concurrent map. Callers get a bucket from resolveBucket and then call tryConsume on it. Tokens
 * are refilled lazily on each consume, in proportion to the time that has passed.
 */
package com.eldero.easyball.config;

import java.time.Duration;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class RateLimitingConfig {

    private final ConcurrentHashMap<String, Bucket> buckets = new ConcurrentHashMap<>();

    /**
     * computeIfAbsent builds a bucket only for a new key-path pair, so the capacity and refill
     * settings of the first call stick and later different settings are ignored.
     */
    public Bucket resolveBucket(String key, String apiPath, long capacity, long refillTokens, Duration refillDuration) {
        return buckets.computeIfAbsent(key + ":" + apiPath, k -> new Bucket(capacity, refillTokens, refillDuration.toMillis()));
    }

    public static class Bucket {
        private final long capacity;
        private final long refillTokens;
        private final long refillDurationMillis;
        private double tokens;
        private long lastRefillTime;

        public Bucket(long capacity, long refillTokens, long refillDurationMillis) {
            this.capacity = capacity;
            this.refillTokens = refillTokens;
            this.refillDurationMillis = refillDurationMillis;
            this.tokens = capacity;
            this.lastRefillTime = System.currentTimeMillis();
        }

        /**
         * Synchronized so the refill and the deduction happen as one step when several threads
         * share a bucket.
         */
        public synchronized boolean tryConsume(long numTokens) {
            refill();
            if (tokens >= numTokens) {
                tokens -= numTokens;
                return true;
            }
            return false;
        }

        private void refill() {
            long now = System.currentTimeMillis();
            // If the clock stood still or went back, nothing is added and lastRefillTime keeps its
            // old value.
            if (now <= lastRefillTime) return;
            long elapsed = now - lastRefillTime;
            if (elapsed <= 0) return;
            // Fractional cycles give a smooth refill; for example capacity 10, refillTokens 5 and
            // 1000 ms with 300 ms elapsed gives 0.3 cycles, so 1.5 tokens are added, capped at 10.
            double cycles = (double) elapsed / refillDurationMillis;
            if (cycles <= 0) return;
            double addTokens = cycles * refillTokens;
            if (addTokens > 0) {
                tokens = Math.min(capacity, tokens + addTokens);
                lastRefillTime = now;
            }
        }
    }
}
