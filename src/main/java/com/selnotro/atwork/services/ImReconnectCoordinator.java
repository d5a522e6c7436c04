/*
 * Serializes IM socket reconnection on one single-thread scheduled executor, so every state change
 * except shutdown runs on that thread and needs no locks. Reconnect requests, connection errors,
 * connecting timeouts and connect success all pass through it, move a small state machine, and
 * call back into the host to check login, privacy and network, close or open the socket, and
 * report status. An attempt fetches an endpoint first, then connects the socket from the fetch
 * callback. Failures enter a backoff wait whose timer re-enters the request path. The attempt
 * counter grows through the delays and wraps to zero after its third step.
 */
package com.selnotro.atwork.services;

import android.util.Log;

import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.infrastructure.utils.AppUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.filePermission.service.FilePermissionNetService;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class ImReconnectCoordinator {

    /**
     * Callbacks into the owning service; all of them are invoked from the serial executor thread.
     */
    interface ReconnectHost {
        boolean isConnecting();
        boolean needSignPrivacyProtocol();
        boolean isLogin();
        boolean isNetworkAvailable();
        void notifyIMError();
        void setStartConnectingStatus();
        void closeConnection();
        void connectSocket();
        void onConnected();
        void setEndConnectingStatus();
    }

    private enum ReconnectState {
        IDLE,
        CONNECTING,
        CONNECTED,
        BACKOFF_WAIT,
        STOPPED
    }

    /**
     * The same thread runs posted tasks and the backoff timer, so a backoff firing can never
     * interleave with a request or callback.
     */
    private final ScheduledExecutorService serialExecutor = Executors.newSingleThreadScheduledExecutor();
    private final ReconnectHost reconnectHost;
    private final EndpointReconnectPolicy endpointReconnectPolicy = new EndpointReconnectPolicy();

    private ReconnectState reconnectState = ReconnectState.IDLE;
    /**
     * Attempt counter behind both the retry window and the backoff delay; checkNeedConnect
     * advances it through 1, 2, 3 and back to 0, and only a successful connect also clears it.
     */
    private long connectRetryDurationControl = 0;
    /**
     * -1 together with the "> 0" test means the first trigger after creation is never debounced.
     */
    private long lastTriggerTs = -1;
    private boolean stopped = false;
    /**
     * True from the endpoint fetch until its callback runs on the executor; new requests only mark
     * pendingReconnect meanwhile.
     */
    private boolean endpointRequestInFlight = false;
    /**
     * Consumed by the backoff timer, which reconnects only if this is still set when it fires.
     */
    private boolean pendingReconnect = false;
    private ScheduledFuture<?> backoffTask;
    private long lastHandledConnectionErrorTs = -1;

    ImReconnectCoordinator(ReconnectHost reconnectHost) {
        this.reconnectHost = reconnectHost;
    }

    void onServiceStart() {
        runSerial(() -> {
            stopped = false;
            reconnectState = ReconnectState.IDLE;
            lastHandledConnectionErrorTs = -1;
            logEvent("service_start", "state=" + reconnectState);
        });
    }

    /**
     * Runs on the calling thread rather than the executor, then shutdownNow stops the executor so
     * later runSerial calls and endpoint callbacks are dropped.
     */
    void shutdown() {
        stopped = true;
        reconnectState = ReconnectState.STOPPED;
        endpointRequestInFlight = false;
        pendingReconnect = false;
        cancelBackoffTask();
        serialExecutor.shutdownNow();
    }

    void requestReconnect(String trigger) {
        requestReconnect(trigger, false);
    }

    void requestReconnectManual(String trigger) {
        requestReconnect(trigger, true);
    }

    private void requestReconnect(String trigger, boolean manual) {
        runSerial(() -> requestReconnectInternal(trigger, manual));
    }

    /**
     * Manual requests skip the 2-second debounce and cut short a backoff wait; automatic ones are
     * coalesced into pendingReconnect.
     */
    private void requestReconnectInternal(String trigger, boolean manual) {
        if (stopped) {
            logDrop(trigger, "stopped");
            return;
        }
        long now = TimeUtil.getCurrentTimeInMillis();
        if (!manual && lastTriggerTs > 0 && (now - lastTriggerTs) < 2000L) {
            logDrop(trigger, "debounced");
            return;
        }
        // The timestamp advances even when the request is then coalesced below, so a burst of
        // triggers keeps pushing the debounce window forward.
        lastTriggerTs = now;
        if (reconnectState == ReconnectState.CONNECTING || endpointRequestInFlight) {
            pendingReconnect = true;
            logDrop(trigger, "already_connecting");
            return;
        }
        if (reconnectState == ReconnectState.BACKOFF_WAIT && !manual) {
            pendingReconnect = true;
            logDrop(trigger, "backoff_wait");
            return;
        }
        if (reconnectState == ReconnectState.BACKOFF_WAIT && manual) {
            cancelBackoffTask();
            reconnectState = ReconnectState.IDLE;
        }
        attemptConnect(trigger);
    }

    void notifyConnectionError(@Nullable Throwable e) {
        runSerial(() -> {
            if (stopped) {
                return;
            }
            // Errors are ignored while a retry is already scheduled or an attempt is still
            // running; the timeout path covers a stuck attempt.
            if (reconnectState == ReconnectState.BACKOFF_WAIT || reconnectState == ReconnectState.STOPPED) {
                logDrop("notifyConnectionError", "state=" + reconnectState);
                return;
            }
            if (reconnectState == ReconnectState.CONNECTING) {
                logDrop("notifyConnectionError", "connecting_in_progress");
                return;
            }
            long now = TimeUtil.getCurrentTimeInMillis();
            // A second error within 2000 ms of a handled one is ignored, so one socket failure
            // reported twice schedules only one backoff.
            if (lastHandledConnectionErrorTs > 0 && (now - lastHandledConnectionErrorTs) < 2000L) {
                logDrop("notifyConnectionError", "cooldown");
                return;
            }
            lastHandledConnectionErrorTs = now;

            if (e != null) {
                Logger.e("[im]", "[im] notifyConnectionError  e: " + Log.getStackTraceString(e) + " isConnecting(): " + reconnectHost.isConnecting());
            } else {
                Logger.e("[im]", "[im] notifyConnectionError  no exception isConnecting(): " + reconnectHost.isConnecting() + " stack: " + AppUtil.getCurrentStackTrace());
            }
            // Shared static flag on ImSocketService, set on both the error and the timeout path.
            ImSocketService.sConnectionError = true;
            endpointReconnectPolicy.onConnectingFailed(reconnectHost.isConnecting());
            reconnectHost.setEndConnectingStatus();
            enterBackoffAndSchedule("connect_error");
        });
    }

    void notifyConnectingTimeout(String trigger) {
        runSerial(() -> {
            if (stopped) {
                return;
            }
            // Only an attempt still in progress can time out; a late timeout after success or
            // failure is ignored.
            if (reconnectState != ReconnectState.CONNECTING) {
                logDrop("notifyConnectingTimeout", "state=" + reconnectState);
                return;
            }
            Logger.e("[im]", "[im][reconnect] connecting_timeout trigger=" + trigger + " isConnecting(): " + reconnectHost.isConnecting());
            ImSocketService.sConnectionError = true;
            // Any endpoint callback arriving after this sees BACKOFF_WAIT and drops itself as
            // stale.
            endpointRequestInFlight = false;
            endpointReconnectPolicy.onConnectingFailed(reconnectHost.isConnecting());
            reconnectHost.closeConnection();
            reconnectHost.setEndConnectingStatus();
            enterBackoffAndSchedule("connect_timeout:" + trigger);
        });
    }

    void onConnected() {
        runSerial(() -> {
            if (stopped) {
                return;
            }
            resetConnectRetryDurationControl();
            endpointReconnectPolicy.onConnected();
            reconnectState = ReconnectState.CONNECTED;
            // A success reported during a backoff wait cancels the scheduled retry.
            cancelBackoffTask();
            pendingReconnect = false;
            lastHandledConnectionErrorTs = -1;
            reconnectHost.onConnected();
            logEvent("connect_success", "state=" + reconnectState);
        });
    }

    void resetConnectRetryDurationControl() {
        connectRetryDurationControl = 0L;
    }

    /**
     * Must run on the executor. The login, privacy and network checks leave the state IDLE without
     * scheduling a retry, so only a later trigger restarts the process.
     */
    private void attemptConnect(String trigger) {
        if (stopped) {
            return;
        }
        if (reconnectHost.needSignPrivacyProtocol()) {
            logDrop(trigger, "need_sign_privacy");
            reconnectState = ReconnectState.IDLE;
            return;
        }
        if (!reconnectHost.isLogin()) {
            reconnectHost.closeConnection();
            Logger.w("[im]", "[im] Not Login");
            reconnectState = ReconnectState.IDLE;
            return;
        }
        if (!reconnectHost.isNetworkAvailable()) {
            Logger.w("[im]", "[im] Network is unavailable");
            reconnectState = ReconnectState.IDLE;
            return;
        }

        // From the third step on the host is told of an IM error, but the attempt still goes
        // ahead.
        if (connectRetryDurationControl >= 3L) {
            reconnectHost.notifyIMError();
        }

        // Too soon after ImSocketService.lastConnectStartTimes: wait out a backoff and let its
        // timer retry instead of dropping the request.
        if (!checkNeedConnect()) {
            enterBackoffAndSchedule("retry_window");
            return;
        }

        reconnectState = ReconnectState.CONNECTING;
        logEvent("reconnect_event", "trigger=" + trigger + " state=" + reconnectState);
        reconnectHost.setStartConnectingStatus();
        // Any previous socket is closed before a fresh endpoint is fetched.
        reconnectHost.closeConnection();

        endpointRequestInFlight = true;
        boolean hasValidLocalEndpoint = EndpointProvider.hasValidLocalEndpoint();
        // The policy decides from the local endpoint's validity and past failures whether to force
        // a remote refresh.
        EndpointProvider.fetchEndpointSync(endpointReconnectPolicy.decideRefreshRemoteEndpointForced(hasValidLocalEndpoint), new LoginAsyncNetService.EndpointListener() {

            @Override
            public void endpointSuccess(boolean getRes) {
                // The listener may be called on another thread, so its work is posted back to the
                // executor before it touches state.
                runSerial(() -> {
                    endpointRequestInFlight = false;
                    // The attempt may have been timed out or shut down while the fetch ran;
                    // connecting then would race the new state.
                    if (stopped || reconnectState != ReconnectState.CONNECTING) {
                        logDrop("endpoint_success", "stale_state");
                        return;
                    }
                    Logger.i("[im]", "[im] get EndPoint success");
                    reconnectHost.connectSocket();
                    // Only when the fetch returns a result are file permissions also synced.
                    if (getRes) {
                        FilePermissionNetService.INSTANCE.syncFilePermissions(W6sKt.getCtxApp());
                    }
                });
            }


            @Override
            public void networkFail(NetWorkFailReason reason) {
                runSerial(() -> {
                    endpointRequestInFlight = false;
                    if (stopped || reconnectState != ReconnectState.CONNECTING) {
                        logDrop("endpoint_fail", "stale_state");
                        return;
                    }
                    Logger.e("[im]", "[im] EndPoint Fail.." + reason.getErrorCode());
                    endpointReconnectPolicy.onEndpointFetchFailed(reconnectHost.isConnecting());
                    ErrorHandleUtil.handleBaseError(reason);
                    reconnectHost.setEndConnectingStatus();
                    enterBackoffAndSchedule("endpoint_fail");
                });
            }
        });
    }

    /**
     * Example: with the counter at 2 the delay is 2000 * 2^2 = 8000 ms; at 0 the random value is
     * raised to at least 200 ms.
     */
    private void enterBackoffAndSchedule(String reason) {
        reconnectState = ReconnectState.BACKOFF_WAIT;
        // Forcing pending means the timer always attempts again unless a success or a manual
        // request cancels it first.
        pendingReconnect = true;
        cancelBackoffTask();
        long delay = Math.max(getConnectRetryIllegalDuration(), 200L);
        logEvent("reconnect_event", "state=" + reconnectState + " reason=" + reason + " backoff_ms=" + delay);
        backoffTask = serialExecutor.schedule(() -> {
            if (stopped) {
                return;
            }
            // Reset to IDLE before re-requesting so the BACKOFF_WAIT check in
            // requestReconnectInternal does not drop the retry.
            reconnectState = ReconnectState.IDLE;
            if (pendingReconnect) {
                pendingReconnect = false;
                // Passed as manual so the 2-second debounce cannot swallow the scheduled retry.
                requestReconnectInternal("backoff_elapsed:" + reason, true);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * After shutdown the executor rejects work, and this swallows the exception so callers on any
     * thread need not check.
     */
    private void runSerial(Runnable task) {
        try {
            serialExecutor.execute(task);
        } catch (RejectedExecutionException ignored) {
            // The executor has been shut down; the task is dropped.
        }
    }

    private void cancelBackoffTask() {
        if (backoffTask != null) {
            // Not interrupting is enough, since a running timer task is on this same thread and
            // cannot be mid-run here.
            backoffTask.cancel(false);
            backoffTask = null;
        }
    }

    // Random jitter on the first retry, exponential backoff afterwards
    private long getConnectRetryIllegalDuration() {
        // A new Random draws each call, so the window in checkNeedConnect and the delay in
        // enterBackoffAndSchedule get different values. Steps 1 to 3 give 4000, 8000 and 16000 ms.
        if (0 == connectRetryDurationControl) {
            return new Random().nextInt(2000);
        }
        return (long) (2000 * Math.pow(2, connectRetryDurationControl));
    }

    private boolean checkNeedConnect() {
        long currentTimeInMillis = TimeUtil.getCurrentTimeInMillis();
        boolean result = false;
        long endpointRetryIllegalDuration = getConnectRetryIllegalDuration();
        // Math.abs also lets a clock that moved backwards pass the check once the gap is large
        // enough.
        if (Math.abs(currentTimeInMillis - ImSocketService.lastConnectStartTimes) > endpointRetryIllegalDuration) {
            result = true;
        }

        if (result) {
            LogUtil.d("[im]", "[im] check makeConnection -> currentTimeInMillis : " + currentTimeInMillis + " lastRequestEndpointTime : "
                    + ImSocketService.lastConnectStartTimes + "   endpointRetryIllegalDuration :  " + endpointRetryIllegalDuration + " result: " + result);
        } else {
            Logger.d("[im]", "[im] check makeConnection -> currentTimeInMillis : " + currentTimeInMillis + " lastRequestEndpointTime : "
                    + ImSocketService.lastConnectStartTimes + "   endpointRetryIllegalDuration :  " + endpointRetryIllegalDuration + " result: " + result);
        }

        if (result) {
            // Example: at step 3 a passing check makes it 4, which wraps to 0, so the next window
            // is random jitter again.
            connectRetryDurationControl++;
            if (connectRetryDurationControl > 3L) {
                resetConnectRetryDurationControl();
            }
            return true;
        }
        return false;
    }

    /**
     * Records why a trigger did not start an attempt, with the state it was in.
     */
    private void logDrop(String trigger, String reason) {
        logEvent("reconnect_drop", "trigger=" + trigger + " reason=" + reason + " state=" + reconnectState);
    }

    private void logEvent(String eventType, String details) {
        Logger.i("[im]", "[im][reconnect] " + eventType + " " + details);
    }
}
