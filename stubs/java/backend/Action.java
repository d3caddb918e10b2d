package backend;

import java.util.Map;

/** Backend stand-in: one action, the form fields of a request in, the reply body out. */
public interface Action {
    String handle(Map<String, String> params, Store store) throws Exception;
}
