// Stand-in server (stands in for the book store's server): one protocol action, which writes its
// answer's body (or an error through Response.fail) from the request's parameters.
package stubserver;

import java.util.Map;

@FunctionalInterface
interface Action {

    /** params: query and form fields, names matched ignoring case. */
    void answer(Map<String, String> params, Response out);
}
