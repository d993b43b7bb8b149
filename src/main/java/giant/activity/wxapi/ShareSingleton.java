/*
 * Creates a single stateless instance lazily; because getInstance is synchronized, concurrent
 * first calls still create only one.
 */
package giant.activity.wxapi;

public class ShareSingleton {
   private static ShareSingleton instance = null;

   private ShareSingleton() {
   }

   public static synchronized ShareSingleton getInstance() {
      if(instance == null) {
         instance = new ShareSingleton();
      }

      return instance;
   }

}
