package network;

import games.my.mrgs.internal.api.Response2;

import java.io.IOException;

/**
 * One prepared request of an {@link HttpClient}.
 */
public interface Call {
    Response2 execute() throws IOException;
}
