package org.quateto;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{
  private MessageConnection connection = null;
  private String phoneNumber = null;
  private String messageText = null;

  /**
   * Sending runs on a new thread so the caller does not wait on the messaging connection.
   */
  public final void sendSms(String paramString1, String paramString2)
  {
    this.phoneNumber = paramString1;
    this.messageText = paramString2;
    new Thread(this).start();
  }

  public final void run()
  {
    try {
      this.connection = ((MessageConnection)Connector.open(new StringBuffer().append("sms://").append(this.phoneNumber).toString()));

      TextMessage localTextMessage = (TextMessage)this.connection.newMessage("text");

      localTextMessage.setPayloadText(this.messageText);
      this.connection.send(localTextMessage);
    }
    catch (Exception localException) {
    }
    finally
    {
      // The connection is closed and its reference cleared.
      if (this.connection != null) {
        try {
          this.connection.close();
        }
        catch (Exception localException) {
        }
        this.connection = null;
      }
    }
  }
}
