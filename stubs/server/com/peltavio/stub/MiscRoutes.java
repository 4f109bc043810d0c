// Backend stand-in: bug report, review, uploads (S3-style and Cloudinary-style) and the stored files
// served back (seed: seed/misc.json).
package com.peltavio.stub;

import static com.peltavio.stub.StubServer.fail;
import static com.peltavio.stub.StubServer.obj;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;

public class MiscRoutes {

    public static void register(StubServer s) {
        s.post("api/registerBug", q -> {
            if (q.s("summary") == null || q.s("summary").trim().isEmpty()) {
                return obj("isOk", false, "message", "Please enter a summary");
            }
            JsonObject bug = q.body.deepCopy();
            bug.addProperty("bugId", s.nextId());
            bug.addProperty("created", LocalDateTime.now().withNano(0).toString());
            s.list("misc", "bugs").add(bug);
            return obj("isOk", true, "message", "Thank you! Your bug has been reported (#" + bug.get("bugId") + ")");
        });
        s.post("api/submitReview", q -> {
            JsonObject review = q.body.deepCopy();
            review.addProperty("created", LocalDateTime.now().withNano(0).toString());
            s.list("misc", "reviews").add(review);
            return obj("isOk", true, "message", "Thank you for your review");
        });
        s.post("api/singleFileUploadS3", q -> {
            StubServer.Part f = q.files.get("file");
            if (f == null) {
                return fail("No file received");
            }
            // Kept under the school's folder like the seeded files; the app tells server files by "institution".
            String path = "photolibrary/institution/" + q.l("schoolId") + "/uploads/" + s.nextId() + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            s.putFile(path, f.data);
            return obj("isOk", true, "message", "File uploaded", "responseObject", "http://" + q.header("Host") + "/" + path);
        });
        // Cloudinary: POST /v1_1/<cloud>/<resource_type>/upload (multipart "file" + options).
        s.prefix("POST", "v1_1/", q -> {
            String[] p = q.path.split("/");
            StubServer.Part f = q.files.get("file");
            if (p.length < 5 || f == null) {
                return StubServer.status(400, obj("error", obj("message", "Missing file")));
            }
            String name = f.filename == null ? "file" : f.filename;
            String format = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "bin";
            String publicId = q.s("public_id") != null ? q.s("public_id") : "up" + s.nextId() + "_" + name.replaceAll("\\.[^.]*$", "");
            if (q.s("folder") != null && !q.s("folder").isEmpty()) {
                publicId = q.s("folder") + "/" + publicId;
            }
            // For "auto", only image or raw is chosen here, from the MIME type or the extension,
            // so a video such as an .mp4 is stored and reported as raw, whereas Cloudinary's
            // automatic detection would report it as video.
            String type = "auto".equals(p[3]) ? (f.type != null && f.type.startsWith("image") || format.matches("jpe?g|png|gif|webp") ? "image" : "raw") : p[3];
            String key = "cloudinary/" + p[2] + "/" + type + "/upload/" + publicId + "." + format;
            s.putFile(key, f.data);
            // Both url and secure_url get the same plain http address on the request's Host,
            // whereas Cloudinary returns an https secure_url.
            String url = "http://" + q.header("Host") + "/" + key;
            return obj("public_id", publicId, "format", format, "resource_type", type, "bytes", f.data.length,
                    "secure_url", url, "url", url, "original_filename", name.replaceAll("\\.[^.]*$", ""));
        });
        s.prefix("GET", "cloudinary/", q -> {
            String key = q.path.substring(1);
            byte[] data = s.file(key);
            if (data == null && key.contains("/upload/")) {
                // drop a transformation segment: .../upload/<transformation>/<public_id>.<ext>
                int at = key.indexOf("/upload/") + 8;
                // The transformation is only skipped, so the stored original is served unchanged
                // where Cloudinary would return the transformed asset.
                data = s.file(key.substring(0, at) + key.substring(key.indexOf('/', at) + 1));
            }
            return served(key, data);
        });
        s.prefix("GET", "photolibrary/", q -> {
            byte[] uploaded = s.file(q.path);
            return served(q.path, uploaded != null ? uploaded : seeded(q.path.substring("/photolibrary/".length())));
        });
        s.prefix("GET", "profile_photo/", q -> served(q.path, s.file(q.path)));
    }

    /** A file that a seed names, kept beside the seeds in seed/files/; null when there is none. */
    static byte[] seeded(String path) throws IOException {
        try (InputStream in = MiscRoutes.class.getResourceAsStream("/seed/files/" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** The stored bytes; an image name that was never uploaded gets a 1x1 PNG; anything else 404. */
    static Object served(String path, byte[] data) {
        if (data != null) {
            return new StubServer.Resp(200, type(path), data);
        }
        if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)$")) {
            return new StubServer.Resp(200, "image/png", StubServer.PNG);
        }
        return StubServer.status(404, fail("Not found: " + path));
    }

    static String type(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".pdf") ? "application/pdf" : p.endsWith(".png") ? "image/png" : p.matches(".*\\.jpe?g$") ? "image/jpeg"
                : p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".mp3") ? "audio/mpeg"
                : p.endsWith(".docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "application/octet-stream";
    }
}
