/*
 * OkHttp interceptor that attaches the logged-in user's token to each request and stores a
 * refreshed token sent back by the server. Requests made while logged out pass through untouched.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.text.TextUtils;

import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dagger.Lazy;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenInterceptor implements Interceptor {

	private static final Logger logger = LoggerFactory.getLogger(TokenInterceptor.class);

	private static final Pattern tokenPattern = Pattern.compile("Token (.*)");

	private final Lazy<EntitlementManager> entitlementManagerProvider;

	public TokenInterceptor(Lazy<EntitlementManager> entitlementManagerProvider) {
		this.entitlementManagerProvider = entitlementManagerProvider;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		logger.debug("intercept[chain={}]", chain);
		// The manager is fetched through Lazy on each call rather than in the constructor.
		EntitlementManager manager = this.entitlementManagerProvider.get();
		if (!manager.isLoggedIn()) {
			return chain.proceed(chain.request());
		}
		logger.debug("intercept -> isLoggedIn");
		Request request = chain.request();
		// header() replaces any Authorization header already on the request.
		request = request.newBuilder()
				.header("Authorization", String.format("Token %s", manager.getToken()))
				.build();
		Response response;
		response = chain.proceed(request);
		// Only successful responses can update the token; the response is returned unchanged in
		// every case.
		if (response.isSuccessful()) {
			String updatedToken = response.headers().get("Authorization");
			if (!TextUtils.isEmpty(updatedToken)) {
				logger.debug("intercept -> Authorization header in response");
				Matcher matcher = tokenPattern.matcher(updatedToken);
				// The whole header must match: "Token abc123" stores abc123, while a header in any
				// other form is ignored.
				if (matcher.matches()) {
					String group = matcher.group(1);
					logger.debug("intercept -> updated token found");
					manager.updateToken(group);
				}
			}
		}
		return response;
	}
}
