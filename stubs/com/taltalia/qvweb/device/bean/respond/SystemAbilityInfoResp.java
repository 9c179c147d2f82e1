// Stand-in: a response bean of the device HTTP CGI API (qvweb), answered by an in-memory camera.
package com.taltalia.qvweb.device.bean.respond;

/**
 * A device's answer to the system ability request.
 */
public class SystemAbilityInfoResp {
    public Body body = new Body();

    public Body getBody() { return body; }

    public static class Body {
        /** null on success. */
        public Error error;
        public Content content = new Content();

        public Error getError() { return error; }
        public Content getContent() { return content; }
    }

    public static class Error {
        /** 401 wrong password, 415 the requested protocol is not spoken. */
        public int code;

        public Error(int code) {
            this.code = code;
        }
    }

    public static class Content {
        public System system = new System();

        public System getSystem() { return system; }
    }

    public static class System {
        public Ability ability = new Ability();

        public Ability getAbility() { return ability; }
    }

    public static class Ability {
        /** Supported features as a hex bit set. */
        public String bits = "";
    }
}
