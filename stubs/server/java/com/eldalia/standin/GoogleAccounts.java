// Stand-in for Google's OAuth 2.0 server for the data set's one account:
//   accounts.google.com/o/oauth2/auth?redirect_uri=U&response_type=code&client_id=C&scope=S
//       a small consent page that sends the browser on to U?code=CODE (a new one-time code)
//   accounts.google.com/o/oauth2/token  (POST form) grant_type=authorization_code&code=CODE ->
//       {access_token, token_type, expires_in, refresh_token}; grant_type=refresh_token ->
//       a new access_token. An unknown or used code is invalid_grant.
//   www.googleapis.com/oauth2/v1/userinfo (and v2)  the account's id and name for the token.
// Codes are remembered for the JVM (DataApiHosts.reset() forgets them); any token is the account's.
package com.eldalia.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class GoogleAccounts {

    static final String HOST = "accounts.google.com";
    static final String CODES_KEY = "dataapi:oauthCodes";

    private GoogleAccounts() {
    }

    static void install(LocalInternet internet) {
        internet.handle(HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if ("/o/oauth2/auth".equals(path)) {
                    auth(exchange);
                } else if ("/o/oauth2/token".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                    token(exchange);
                } else {
                    LocalInternet.send(exchange, 404, "text/html; charset=UTF-8", "<html><body>Not Found</body></html>");
                }
            }
        });
    }

    private static void auth(HttpExchange exchange) throws IOException {
        Map<String, String> q = LocalInternet.query(exchange);
        String redirect = q.get("redirect_uri");
        // Only the presence of redirect_uri and client_id and response_type=code are checked; any
        // client_id is accepted and redirect_uri is not matched against registered URIs, as
        // Google's server does.
        if (redirect == null || q.get("client_id") == null || !"code".equals(q.get("response_type"))) {
            LocalInternet.send(exchange, 400, "text/html; charset=UTF-8", "<html><body>Error: invalid_request</body></html>");
            return;
        }
        String code = "4/" + UUID.randomUUID().toString().replace("-", "");
        codes().add(code);
        String target = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (q.get("state") != null ? "&state=" + q.get("state") : "");
        DataSet.Account account = DataSet.get().account;
        String page = "<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0; url=" + target + "\">"
                + "<title>Request for permission</title></head><body>"
                + "<p>" + account.name + " (" + account.email + ") allows access to " + q.get("scope") + ".</p>"
                + "<p><a id=\"allow\" href=\"" + target + "\">Continue</a></p>"
                + "<script>location.replace(document.getElementById('allow').href);</script></body></html>";
        LocalInternet.send(exchange, 200, "text/html; charset=UTF-8", page);
    }

    private static void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = YouTubeDataApi.formOf(LocalInternet.body(exchange));
        String grant = form.get("grant_type");
        JsonObject answer = new JsonObject();
        int status = 200;
        // The code alone decides here: client_id, client_secret and redirect_uri in the form are
        // ignored, whereas Google's token endpoint checks them against the code.
        if ("authorization_code".equals(grant) && form.get("code") != null && codes().remove(form.get("code"))) {
            answer.addProperty("access_token", "ya29." + UUID.randomUUID().toString().replace("-", ""));
            answer.addProperty("token_type", "Bearer");
            answer.addProperty("expires_in", 3600);
            answer.addProperty("refresh_token", "1/" + UUID.randomUUID().toString().replace("-", ""));
        } else if ("refresh_token".equals(grant) && form.get("refresh_token") != null && form.get("refresh_token").length() > 0) {
            answer.addProperty("access_token", "ya29." + UUID.randomUUID().toString().replace("-", ""));
            answer.addProperty("token_type", "Bearer");
            answer.addProperty("expires_in", 3600);
        } else if ("authorization_code".equals(grant) || "refresh_token".equals(grant)) {
            status = 400;
            answer.addProperty("error", "invalid_grant");
            answer.addProperty("error_description", "Invalid code or refresh token.");
        } else {
            status = 400;
            answer.addProperty("error", "unsupported_grant_type");
            answer.addProperty("error_description", "Invalid grant_type: " + grant);
        }
        LocalInternet.send(exchange, status, "application/json; charset=utf-8", answer.toString());
    }

    /** GET www.googleapis.com/oauth2/v1/userinfo, the token's account. */
    static YouTubeDataApi.Reply userinfo(YouTubeDataApi.Call c) {
        if (!c.path.matches("/oauth2/v[12]/userinfo")) {
            throw new YouTubeDataApi.ApiError(404, "global", "notFound", "Not Found");
        }
        if (c.token() == null) {
            throw new YouTubeDataApi.ApiError(401, "global", "authError", "Invalid Credentials");
        }
        DataSet.Account account = DataSet.get().account;
        JsonObject info = new JsonObject();
        info.addProperty("id", String.valueOf(100000000000000000L + Math.abs((long) account.email.hashCode())));
        info.addProperty("name", account.name);
        info.addProperty("given_name", account.name.split(" ")[0]);
        info.addProperty("family_name", account.name.substring(account.name.indexOf(' ') + 1));
        info.addProperty("picture", YouTubeDataApi.channelThumbnails(account.channelId).getDefault().getUrl());
        info.addProperty("locale", "en");
        return new YouTubeDataApi.Reply(200, null, "application/json; charset=UTF-8", YouTubeDataApi.utf8(info.toString()));
    }

    @SuppressWarnings("unchecked")
    private static Set<String> codes() {
        synchronized (LocalInternet.shared()) {
            Object codes = LocalInternet.shared().get(CODES_KEY);
            if (codes == null) {
                codes = Collections.synchronizedSet(new HashSet<String>());
                LocalInternet.shared().put(CODES_KEY, codes);
            }
            return (Set<String>) codes;
        }
    }
}
