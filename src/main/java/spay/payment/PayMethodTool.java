/*
 * Payment method tools, each exposing a fixed string through getValue; for example
 * TOOL_PAY_WITH_CARDS gives "ToolPayWithCards".
 */
package spay.payment;

public enum PayMethodTool implements StringValue {
  TOOL_PAY_WITH_CARDS("ToolPayWithCards"),
  TOOL_PAY_WITH_PAYMENT_ACCOUNT("ToolPayWithPaymentAccount");

  public final String value;

  PayMethodTool(String value) {
    this.value = value;
  }

  @Override
  public final String getValue() {
    return this.value;
  }
}
