/*
 * Creates objects by class name through reflection and calls their methods by name. Each created
 * object is stored in the shared FunctionCache under its class name, so later loads return the
 * same instance.
 */
package com.rennemex.jfpalpay.pos.cache;

import com.rennemex.jfpalpay.pos.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 功能：反射加载单元
 * <p>
 *     <ul>
 *         <li>类加载单元.</li>
 *         <li>类方法加载单元.</li>
 *     </ul>
 * </p>
 */
public class ReflectiveLoader {

    /**
     * 从函数集合中移除对象.
     *
     * @param key .
     */
    private void removeFunction(Object key){
        FunctionCache.getInstance().remove(key);
    }

    /**
     *加入到函数集合中.
     *
     * @param key .
     * @param function .
     */
    protected void addCacheFunction(String key, Object function){
        FunctionCache.getInstance().put(key,function);
    }

    /**
     * 从函数集合中获取对象.
     *
     * @param key .
     * @return .
     */
    protected Object getCacheFunction(String key){
        return FunctionCache.getInstance().get(key);
    }

    /**
     * 按类名反射创建对象并缓存.
     *
     * @param baseClass 返回值类型.
     * @param className  类名.
     * @param params      构造参数：params[0]为参数类型，params[1]为参数值.
     * @param <T> 返回值的类型
     * @return 返回.
     */
    protected  <T> T loadJar(Class<T> baseClass,String className,Object[] params){
        try {
            // A cached instance is returned whatever params are passed, so constructor arguments
            // matter only on the first load of a class.
            Object v = getCacheFunction(className);
            if(v == null){

                Class<?> c =Class.forName(className);
                if(c == null) return null;
                // params must be {Class[] types, Object[] values}: {new Class[]{String.class}, new
                // Object[]{"x"}} selects a one-String constructor and passes "x". A null params
                // selects the no-argument constructor, and setAccessible lets it run even if it is
                // private.
                Constructor<?> constructor = params == null ? c.getDeclaredConstructor() : c.getDeclaredConstructor(
                        (Class<?>[]) params[0]);
                constructor.setAccessible(true);
                v = params == null ? constructor.newInstance() : constructor.newInstance(
                        (Object[]) params[1]);

                Logger.log("create %s", " success.");
                addCacheFunction(className,v);
            }
            return (T) v ;
        } catch (Exception e){
            // Any lookup, access or constructor failure is printed and null is returned, with
            // nothing cached.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载方法.
     *
     * @param oo    oo.
     * @param methodName  方法名.
     * @param params 参数：params[0]为参数类型，params[1]为参数值.
     * @return .
     */
    protected Object loadMethod(Object oo, String methodName, Object[] params){
        try {
            // getMethod finds only public methods, inherited ones included; a null params means no
            // parameters.
            Method method = oo.getClass().getMethod(methodName,params == null ? null : (Class<?>[]) params[0]);
            return method.invoke(oo,params != null ? (Object[]) params[1] : null);
        } catch (Exception e){
            e.printStackTrace();
        }
        // On any failure the exception is printed and the Integer 1 is returned.
        return 1;
    }
}
