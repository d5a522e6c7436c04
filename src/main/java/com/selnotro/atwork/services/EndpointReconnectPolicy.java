/*
 * Decides before each connect attempt whether to reuse the locally held endpoint or fetch a remote
 * one, and records each outcome. The caller asks decideRefreshRemoteEndpointForced first, then
 * reports the result through onEndpointFetchFailed, onConnectingFailed or onConnected. Consecutive
 * local connect failures build a streak, and reaching the threshold sets a one-shot flag that
 * forces the next decision to remote. Every non-constructor method is synchronized on the
 * instance, which guards the streak and flags.
 */
package com.selnotro.atwork.services;

import com.selnotro.atwork.infrastructure.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class EndpointReconnectPolicy {
    /**
     * Any value of 1 or less makes the first counted local failure force remote, since the streak
     * is already 1 when compared.
     */
    private final int localFailThreshold;

    private int localEndpointFailStreak = 0;
    private boolean forceRemoteEndpointNextReconnect = false;
    /**
     * Remembers the mode chosen by the latest decision so later failure reports are attributed to
     * local or remote.
     */
    private boolean lastAttemptForcedRemoteEndpoint = false;

    /**
     * These totals are never reset and are read only for log lines.
     */
    private final AtomicInteger endpointLocalAttemptCount = new AtomicInteger(0);
    private final AtomicInteger endpointRemoteAttemptCount = new AtomicInteger(0);
    private final AtomicInteger endpointLocalFailCount = new AtomicInteger(0);
    private final AtomicInteger endpointRemoteFailCount = new AtomicInteger(0);

    public EndpointReconnectPolicy(int localFailThreshold) {
        this.localFailThreshold = localFailThreshold;
    }

    public EndpointReconnectPolicy() {
        this(2);
    }

    /**
     * Returns true when the remote endpoint must be fetched, either because the local one
     * is invalid or because local attempts failed too often; the fail-streak flag is consumed.
     */
    public synchronized boolean decideRefreshRemoteEndpointForced(boolean hasValidEndpoint) {
        boolean fallbackByThreshold = forceRemoteEndpointNextReconnect;
        boolean fallbackByInvalidLocal = !hasValidEndpoint;
        boolean forceRefresh = fallbackByThreshold || fallbackByInvalidLocal;
        // The threshold flag is one-shot: once it has forced a remote attempt it is cleared, so
        // only that one reconnect is affected.
        if (forceRemoteEndpointNextReconnect) {
            forceRemoteEndpointNextReconnect = false;
        }

        lastAttemptForcedRemoteEndpoint = forceRefresh;
        if (forceRefresh) {
            int remoteAttemptCount = endpointRemoteAttemptCount.incrementAndGet();
            Logger.i("[im]",
                    "[im][endpointPolicy] connect_attempt mode=remote count=" + remoteAttemptCount
                            + " forcedByFailStreak=" + fallbackByThreshold
                            + " forcedByInvalidLocal=" + fallbackByInvalidLocal
                            + " localFailStreak=" + localEndpointFailStreak);
        } else {
            int localAttemptCount = endpointLocalAttemptCount.incrementAndGet();
            Logger.i("[im]",
                    "[im][endpointPolicy] connect_attempt mode=local count=" + localAttemptCount
                            + " localFailStreak=" + localEndpointFailStreak);
        }
        return forceRefresh;
    }

    /**
     * Only remote fetch failures are counted, and they never change the local streak.
     */
    public synchronized void onEndpointFetchFailed(boolean usedRemoteEndpoint) {
        if (!usedRemoteEndpoint) {
            return;
        }

        int remoteFailCount = endpointRemoteFailCount.incrementAndGet();
        Logger.w("[im]",
                "[im][endpointPolicy] endpoint_fetch_fail mode=remote remoteFailCount=" + remoteFailCount
                        + " localFailStreak=" + localEndpointFailStreak);
    }

    public synchronized void onConnectingFailed(boolean countFailure) {
        if (!countFailure) {
            return;
        }

        // Failures of a remote attempt leave the local streak untouched, so they neither build nor
        // clear it.
        if (lastAttemptForcedRemoteEndpoint) {
            int remoteFailCount = endpointRemoteFailCount.incrementAndGet();
            Logger.w("[im]",
                    "[im][endpointPolicy] connect_fail mode=remote remoteFailCount=" + remoteFailCount
                            + " localFailStreak=" + localEndpointFailStreak);
            return;
        }

        int localFailCount = endpointLocalFailCount.incrementAndGet();
        localEndpointFailStreak++;
        Logger.w("[im]",
                "[im][endpointPolicy] connect_fail mode=local localFailCount=" + localFailCount
                        + " localFailStreak=" + localEndpointFailStreak
                        + " threshold=" + localFailThreshold);
        // With the default threshold 2, two local failures in a row set the flag and zero the
        // streak, so the next decision returns true.
        if (localEndpointFailStreak >= localFailThreshold) {
            forceRemoteEndpointNextReconnect = true;
            localEndpointFailStreak = 0;
            Logger.i("[im]",
                    "[im][endpointPolicy] local_fail_threshold_reached force_remote_next_reconnect=true");
        }
    }

    public synchronized void onConnected() {
        Logger.i("[im]",
                "[im][endpointPolicy] connect_success mode=" + (lastAttemptForcedRemoteEndpoint ? "remote" : "local")
                        + " localFailStreak(beforeReset)=" + localEndpointFailStreak
                        + " localAttemptCount=" + endpointLocalAttemptCount.get()
                        + " remoteAttemptCount=" + endpointRemoteAttemptCount.get()
                        + " localFailCount=" + endpointLocalFailCount.get()
                        + " remoteFailCount=" + endpointRemoteFailCount.get());
        // A success clears the streak and both flags, so the next decision is local unless the
        // endpoint is invalid.
        localEndpointFailStreak = 0;
        forceRemoteEndpointNextReconnect = false;
        lastAttemptForcedRemoteEndpoint = false;
    }
}
