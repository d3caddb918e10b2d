package backend;

import java.util.Map;

/** One backend action: the form fields of a request in, the reply body out. */
public interface Action {
    String handle(Map<String, String> params, Store store) throws Exception;
}
