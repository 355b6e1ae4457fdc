/*
 * Lets the user choose product sub-categories from a tree loaded by supplierViewModel. The list
 * starts empty with a loading view; the observer fills the adapter and hides that view. On submit,
 * the handler walks the nested item views and reads each checked toggle. It saves the matching ids
 * and names as JSON under two SpUtils keys, then closes.
 */
package com.peldevo.supplier.ui.user

import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.CategoryAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.CategoryTreeItem
import com.peldevo.supplier.utils.SpUtils
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUIEmptyView

class CategoryActivity : BaseActivity() {


    private var categoryRecyclerView: RecyclerView? = null


    private var submitBtn: Button? = null


    private var toolBar: Toolbar? = null

    private var mEmptyView: QMUIEmptyView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_category
    }


    override fun initView() {

        toolBar = findViewById(R.id.category_toolbar)

        submitBtn = findViewById<Button>(R.id.btn_category)

        mEmptyView = findViewById(R.id.category_empty_view)
        // Shown in its loading state until the first non-null category result arrives.
        mEmptyView?.show(true)

        toolBar?.setOnClickListener {
            finish()
        }


        categoryRecyclerView = findViewById(R.id.category_recycler_view)
        val linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }



        categoryRecyclerView?.let {
            it.layoutManager = linearLayoutManager
        }

        // Starts with no items; the category observer supplies the tree later.
        val categoryAdapter = CategoryAdapter(this, mutableListOf<CategoryTreeItem>())
        categoryRecyclerView?.let {
            it.adapter = categoryAdapter
        }

        // Row clicks are set to a no-op here; selection is read from the toggles at submit time.
        categoryAdapter.setOnKotlinItemClickListener(object : CategoryAdapter.IKotlinItemClickListener {
            override fun onItemClickListener(position: Int) {
            }
        })


        // A null result leaves the loading view up and the list unchanged.
        supplierViewModel.getCategory().observe(this, {
            if (it != null) {
                mEmptyView?.show(false)
                val tree = it.tree
                // The whole tree is replaced, so a full refresh is sent instead of per-item
                // updates.
                categoryAdapter.setData(tree)
                categoryAdapter.notifyDataSetChanged()
            }
        })


        submitBtn?.setOnClickListener {
            val categoryList = mutableListOf<String>()
            val categoryNameList = mutableListOf<String>()

            // Collect the checked sub categories from the currently laid out item views
            val childCount = categoryRecyclerView!!.childCount
            // childCount counts only attached item views, so rows not laid out are not read.
            for (i in 0 until childCount) {
                // Assumes each row's root is a LinearLayout and each sub row's root a
                // RelativeLayout; any other layout makes these casts throw.
                val itemView = categoryRecyclerView!!.getChildAt(i) as LinearLayout
                val subCategory = itemView.findViewById<RecyclerView>(R.id.category_sub_recycler_view)
                val subChildCount = subCategory.childCount
                for (j in 0 until subChildCount) {
                    val subItemView = subCategory.getChildAt(j) as RelativeLayout
                    val choose = subItemView.findViewById<ToggleButton>(R.id.btn_sub_category_choose)
                    // The id comes from this TextView, while the name is the toggle's own text.
                    val id = subItemView.findViewById<TextView>(R.id.data_id)
                    if (choose.isChecked) {
                        // Ids and names are appended together, so index n in one list matches
                        // index n in the other. Checking two sub-categories gives two two-element
                        // lists.
                        categoryList.add(id.text.toString())
                        categoryNameList.add(choose.text.toString())
                    }
                }
            }

            // With nothing checked, a toast is shown and the screen stays open.
            if (categoryList.size == 0) {
                Toast.makeText(this@CategoryActivity, "请至少选择一种品类！!", Toast.LENGTH_SHORT).show()
            } else {
                // 数据存入sp
                SpUtils.putString(this@CategoryActivity, "categoryList", Gson().toJson(categoryList))
                // Both lists are saved before finish, so a later reader finds them together.
                SpUtils.putString(this@CategoryActivity, "categoryNameList", Gson().toJson(categoryNameList))
                finish()
            }





        }
    }


}
