/*
 * Content kinds for requests; toString gives the MIME text used in the Content-Type header.
 * ApiUtils.toJson stores ordinals, so reordering these constants changes how saved requests are
 * read back.
 */
package games.my.mrgs.internal.api;

public enum MediaType {
    TEXT_PLAIN {
        @Override
        public String toString() {
            return "text/plain";
        }
    },
    APPLICATION_FORM {
        @Override
        public String toString() {
            return "application/x-www-form-urlencoded";
        }
    },
    MULTIPART_FORM {
        @Override
        public String toString() {
            return "multipart/form-data; charset=utf-8";
        }
    },
    APPLICATION_JSON {
        @Override
        public String toString() {
            return "application/json";
        }
    };

    /**
     * Returns a new array on each call, in declaration order.
     */
    public static MediaType[] allTypes() {
        return new MediaType[] {
                TEXT_PLAIN, APPLICATION_FORM, MULTIPART_FORM, APPLICATION_JSON
        };
    }
}
