// Stand-in for the esign util library: the short English message of each error code in use.
package esign.util.constant;

import java.util.HashMap;
import java.util.Map;

public final class ErrorMessages {

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        put(0, "success");
        put(1009, "person name is empty");
        put(1010, "organisation name is empty");
        put(1011, "id number is empty");
        put(1012, "organisation code is empty");
        put(1016, "page number is invalid");
        put(1021, "mobile is empty");
        put(1025, "account id is empty");
        put(1026, "person is empty");
        put(1027, "organisation is empty");
        put(1030, "document file path is empty");
        put(1031, "file is not a pdf");
        put(1035, "sign page is empty");
        put(1037, "seal data is invalid");
        put(1048, "user type is invalid");
        put(1059, "area is invalid");
        put(1060, "id number type is invalid");
        put(1063, "legal person name is empty");
        put(1064, "legal person id number is empty");
        put(1066, "agent name is empty");
        put(1067, "agent id number is empty");
        put(2003, "keyword is empty");
        put(2005, "file does not exist");
        put(2006, "saving the file failed");
        put(2007, "file read failed");
        put(2008, "missing argument");
        put(2009, "illegal parameters");
        put(2011, "certificate id is empty");
        put(3005, "seal image is empty");
        put(4002, "seal template type is empty");
        put(5002, "project id is empty");
        put(5003, "project secret is empty");
        put(9004, "device id is empty");
        put(9005, "seal colour is empty");
        put(9007, "opening the pdf stream failed");
        put(10000, "unknown system error");
        put(10001, "network error");
        put(10002, "platform address unknown");
    }

    private ErrorMessages() {
    }

    private static void put(int code, String message) {
        MESSAGES.put(code, message);
    }

    public static String get(int code) {
        String message = MESSAGES.get(code);
        return message == null ? "error " + code : message;
    }

    public static String getMessage(int code) {
        return get(code);
    }
}
