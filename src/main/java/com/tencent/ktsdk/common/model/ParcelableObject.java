package com.tencent.ktsdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * This class help you to implement Parcelable easily.
 * Only support simple type, like int, long, String
 */
public abstract class ParcelableObject implements Parcelable {

    /**
     * A subclass assigns a CreatorImpl of its own class here.
     */
    public static Parcelable.Creator CREATOR;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the values travel: the creator reads the same fields of the same class in the same
        // order.
        Class<? extends ParcelableObject> c=getClass();
        // getDeclaredFields returns only fields declared in the concrete class, not inherited
        // ones. Fields of unsupported types write nothing, and the creator reads nothing for them.
        Field fields[]=c.getDeclaredFields();
        Class<?> type;
        for (Field field : fields){
            if(Modifier.isStatic(field.getModifiers())){
                continue;
            }
            // Accessibility is set here so private fields can be read.
            if(!field.isAccessible()){
                field.setAccessible(true);
            }
            String name=field.getName();
            type=field.getType();
            // A field whose read or write throws is logged, and the loop goes on with the next
            // field.
            try{
                if(type==int.class){
                    out.writeInt((Integer)field.get(this));
                }
                else if(type==long.class){
                    out.writeLong((Long)field.get(this));
                }
                else if(type==String.class){
                    out.writeString((String)field.get(this));
                }
                else if(type==byte[].class){
                    // The array travels with its length, so the creator can make it again.
                    out.writeByteArray((byte[])field.get(this));
                }
                else if(type==short.class){
                    // A short travels as an int and is narrowed back to short on read.
                    out.writeInt((Short)field.get(this));
                }
                else if(type==byte.class){
                    out.writeByte((Byte)field.get(this));
                }
                else if(type==float.class){
                    out.writeFloat((Float)field.get(this));
                }
                else if(type==double.class){
                    out.writeDouble((Double)field.get(this));
                }
                else if(type==List.class){
                    out.writeList((List)field.get(this));
                }
            }catch(Exception e){
                TVCommonLog.e("exception","Exception ",e);
            }
        }
    }

    /**
     * Builds instances through the no-argument constructor of clazz, so T needs an accessible one.
     */
    protected static class CreatorImpl<T> implements Creator<T> {

        private final Class<T> clazz;
        public CreatorImpl(Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * @param in a Parcel to read from.
         * @return a new creator.
         */
        @Override
        public T createFromParcel(Parcel in) {
            try {
                T t = clazz.newInstance();
                // Values are read back in the order of the writes: the declared, non-static fields
                // of clazz.
                for(Field field:clazz.getDeclaredFields()){
                    if(Modifier.isStatic(field.getModifiers())){
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> type=field.getType();
                    if(type==int.class){
                        field.set(t,in.readInt());
                    }
                    else if(type==long.class){
                        field.set(t,in.readLong());
                    }
                    else if(type==String.class){
                        field.set(t,in.readString());
                    }
                    else if(type==byte[].class){
                        field.set(t,in.createByteArray());
                    }
                    else if(type==short.class){
                        field.set(t,(short)in.readInt());
                    }
                    else if(type==byte.class){
                        field.set(t, in.readByte());
                    }
                    else if(type==float.class){
                        field.set(t, in.readFloat());
                    }
                    else if(type==double.class){
                        field.set(t, in.readDouble());
                    }
                    else if(type==List.class){
                        List<Object> list=new ArrayList<Object>();
                        in.readList(list,clazz.getClassLoader());
                        field.set(t,list);
                    }
                }
                return t;
            } catch (Exception e) {
                TVCommonLog.e("exception","Exception ",e);
                return null;
            }
        }

        /**
         * @param size the size of the array.
         * @return A new array of the specified length
         */
        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // The array has the component type clazz. Each slot gets a new instance, and a slot
            // whose construction fails stays null.
            T[] a = (T[]) Array.newInstance(clazz, size);
            for (int i = 0; i < size; i++) {
                try {
                    a[i] = clazz.newInstance();
                } catch (Exception e) {
                    TVCommonLog.e("exception","Exception ",e);
                }
            }
            return a;
        }
    }
}
