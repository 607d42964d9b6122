/*
 * Stores cookies per host in the client's cookie cache as a Java-serialized list of
 * SerializableOkHttpCookies wrappers. Saving reads the current list back through loadForRequest,
 * merges in the new cookies, deletes the host's entry and writes the whole list again; loading
 * reverses the serialization. When the cache is null both methods do nothing, and loading then
 * yields an empty list.
 */
package com.baijiahulian.common.networkv2;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PersistentCookieJar implements CookieJar {

    final BJNetworkClient client;

    // ------------------------------------------------ constructor ----------------------------------------------

    PersistentCookieJar(BJNetworkClient client) {
        this.client = client;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
        if (client.mCookieCache == null) return;

        if (list == null || list.size() == 0)
            return;

        // save cookie into persistent store
        String keyTemplate = url.host().toString();

        // keep stored cookies that are not replaced by a new cookie with the same name, domain and path
        List<Cookie> merged = new ArrayList<>();
        // Example: stored [a, b] and new [b2], where b2 shares b's name, domain and path, gives
        // merged [a, b2]; a new cookie that matches only by name is added beside the old one.
        for (Cookie old : loadForRequest(url)) {
            boolean replaced = false;
            for (Cookie cookie : list)
                if (cookie.name().equals(old.name()) && cookie.domain().equals(old.domain())
                        && cookie.path().equals(old.path()))
                    replaced = true;
            if (!replaced)
                merged.add(old);
        }
        merged.addAll(list);

        // remove old cookies
        client.mCookieCache.delete(keyTemplate);

        List<SerializableOkHttpCookies> wrappersList = new ArrayList<>(merged.size());
        for (Cookie cookie: merged)
            wrappersList.add(new SerializableOkHttpCookies(cookie));

        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(byteOutStream);
            // The whole ArrayList is written as one object, which matches the single readObject
            // cast in loadForRequest.
            oos.writeObject(wrappersList);
        } catch (IOException e) {
        } finally {
            Util.closeQuietly(oos);
        }

        ByteArrayInputStream byteInStream = null;
        try {
            byteInStream = new ByteArrayInputStream(byteOutStream.toByteArray());
            Util.closeQuietly(byteOutStream);
            client.mCookieCache.put(keyTemplate, byteInStream);
        } catch (Exception e) {
            // IGNORE
        } finally {
            Util.closeQuietly(byteInStream);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        if (client.mCookieCache == null) return Collections.emptyList();

        String keyTemplate = url.host().toString();

        InputStream inputStream = client.mCookieCache.getInputStream(keyTemplate);
        if (null == inputStream) {
            return Collections.emptyList();
        }

        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(inputStream);
            // Deserializing can fail on corrupt or incompatible data; those exceptions are printed
            // and the method falls through to an empty list.
            ArrayList<SerializableOkHttpCookies> tmpList = (ArrayList<SerializableOkHttpCookies>) in.readObject();
            List<Cookie> parseList = new ArrayList<>(tmpList.size());
            for (SerializableOkHttpCookies cookieWrapper: tmpList)
                parseList.add(cookieWrapper.getCookies());
            return parseList;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(in);
        }
        return Collections.emptyList();
    }
}
