/*
 * Decodes a byte array into a DataPointMessage and wraps that message's data point list in a new
 * DataPointBatch.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DataPointMapper extends Lambda<Object> implements Function1<Object, Object> {
   @Override
   public final Object invoke(Object value) {
      byte[] bytes = (byte[]) value;
      DataPointMessage message = DataPointMessage.parseFrom(bytes);
      ProtoInternal.ProtoList points = message.getDataPointList();
      return new DataPointBatch(points);
   }

   /**
    * The arity is handed unchanged to the Lambda base.
    */
   public DataPointMapper(int arity) {
      super(arity);
   }
}
