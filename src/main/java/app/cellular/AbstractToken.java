package app.cellular;

public abstract class AbstractToken {
}
