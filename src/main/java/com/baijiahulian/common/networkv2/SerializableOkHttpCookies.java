/*
 * Makes an OkHttp Cookie serializable by writing its fields by hand and rebuilding it with
 * Cookie.Builder on read; the cookie field itself is transient. writeObject and readObject must
 * keep the same order: name, value, expiry, domain, path, then the secure, httpOnly and hostOnly
 * flags.
 */
package com.baijiahulian.common.networkv2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * A cookie that can go through Java serialization (used by {@link PersistentCookieJar}).
 */
class SerializableOkHttpCookies implements Serializable {

    private transient Cookie cookie;

    SerializableOkHttpCookies(Cookie cookie) {
        this.cookie = cookie;
    }

    Cookie getCookies() {
        return cookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        // Session cookies are written with expiry -1, which readObject treats as no expiry, so the
        // rebuilt cookie stays non-persistent.
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1L);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder()
                .name((String) in.readObject())
                .value((String) in.readObject());
        long expiresAt = in.readLong();
        if (expiresAt != -1L) {
            builder.expiresAt(expiresAt);
        }
        // Held until the hostOnly flag, read last, decides whether it becomes a host-only domain
        // or a domain that also matches subdomains.
        String domain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) builder.secure();
        if (in.readBoolean()) builder.httpOnly();
        if (in.readBoolean()) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        // build needs a name, value and domain; both branches above set the domain.
        cookie = builder.build();
    }
}
