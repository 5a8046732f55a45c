// Stand-in for the Face++ SDK's request parameters (PostParameters; the SDK is not served).
package com.facepp.a;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class b {
    final MultipartEntityBuilder parts = MultipartEntityBuilder.create();

    // The image to detect faces in.
    public b a(byte[] img) {
        parts.addBinaryBody("img", img, ContentType.create("image/jpeg"), "image.jpg");
        return this;
    }

    // The face to search for.
    public b a(String keyFaceId) {
        parts.addTextBody("key_face_id", keyFaceId);
        return this;
    }

    // The group (face set) to search in.
    public b b(String groupName) {
        parts.addTextBody("group_name", groupName);
        return this;
    }

    // How many candidates to return.
    public b b(int count) {
        parts.addTextBody("count", String.valueOf(count));
        return this;
    }
}
