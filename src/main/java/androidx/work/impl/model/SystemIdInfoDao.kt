/*
 * Room accessor for SystemIdInfo rows keyed by work spec id plus generation: look up one row, list
 * distinct work spec ids, insert or overwrite, and delete one generation or all of them.
 */
package androidx.work.impl.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SystemIdInfoDao {
    @Query("SELECT * FROM SystemIdInfo WHERE work_spec_id=:workSpecId AND generation=:generation")
    fun b(workSpecId: String, generation: Int): SystemIdInfo?
    fun a(id: WorkGenerationalId): SystemIdInfo? =
        b(id.f(), id.e())

    @Query("SELECT DISTINCT work_spec_id FROM SystemIdInfo")
    fun d(): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun e(systemIdInfo: SystemIdInfo)

    @Query("DELETE FROM SystemIdInfo where work_spec_id=:workSpecId AND generation=:generation")
    fun f(workSpecId: String, generation: Int)
    fun c(id: WorkGenerationalId) =
        f(id.f(), id.e())

    @Query("DELETE FROM SystemIdInfo where work_spec_id=:workSpecId")
    fun g(workSpecId: String)
}
