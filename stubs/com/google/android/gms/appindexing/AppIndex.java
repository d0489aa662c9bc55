// Stand-in for App Indexing (com.google.android.gms.appindexing), not served by Maven Central: only the members the app calls.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * App indexing kept on the device: {@link #API} is a GoogleApiClient API whose client connects at
 * once (no Play services needed), and {@link #AppIndexApi} records which actions are under way
 * between start and end.
 */
public final class AppIndex {

    private static final Api.ClientKey<LocalClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                                               Api.ApiOptions.NoOptions options,
                                               GoogleApiClient.ConnectionCallbacks callbacks,
                                               GoogleApiClient.OnConnectionFailedListener failed) {
                    return new LocalClient(looper);
                }

                @Override
                public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                                               Api.ApiOptions.NoOptions options,
                                               com.google.android.gms.common.api.internal.ConnectionCallbacks callbacks,
                                               com.google.android.gms.common.api.internal.OnConnectionFailedListener failed) {
                    return new LocalClient(looper);
                }
            }, KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    /** Actions started and not yet ended. */
    public static final class AppIndexApi {
        private final List<Action> running = Collections.synchronizedList(new ArrayList<Action>());

        private AppIndexApi() {
        }

        /**
         * Unlike the real App Indexing API, which hands the action to Google Play services and
         * returns a PendingResult of its status, this start ignores the client, returns nothing
         * and only adds the action to an in-memory list, duplicates included.
         */
        public void start(GoogleApiClient client, Action action) {
            running.add(action);
        }

        /**
         * This also ignores the client, sends nothing to Google Play services and returns no
         * result; it removes only the first recorded action that matches.
         */
        public void end(GoogleApiClient client, Action action) {
            synchronized (running) {
                for (int i = 0; i < running.size(); i++) {
                    Action a = running.get(i);
                    if (same(a, action)) {
                        running.remove(i);
                        return;
                    }
                }
            }
        }

        private static boolean same(Action a, Action b) {
            if (a == b) {
                return true;
            }
            return eq(a.getType(), b.getType()) && a.getObject() != null && b.getObject() != null
                    && eq(a.getObject().getName(), b.getObject().getName())
                    && eq(String.valueOf(a.getObject().getUrl()), String.valueOf(b.getObject().getUrl()));
        }

        private static boolean eq(Object x, Object y) {
            return x == null ? y == null : x.equals(y);
        }
    }

    /** A client that needs no service: it is connected as soon as it is asked to connect. */
    private static final class LocalClient implements Api.Client {
        private boolean connected;
        private final Looper looper;

        LocalClient(Looper looper) {
            this.looper = looper;
        }

        /** Connected at once; the binding is reported on the client's own looper, as GoogleApiClient requires. */
        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            new android.os.Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void disconnect(String reason) {
            connected = false;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        /**
         * The real App Indexing client depends on Google Play services, but this one reports that
         * it needs none, so a GoogleApiClient can connect it on a device without them.
         */
        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }
    }
}
